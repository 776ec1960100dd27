/*
 * Holds references to the table-size editor's views, resolved by id at inflation: two text fields
 * for the row and column counts and a submit button. The nested ToolbarLayout picks the toolbar
 * and its title out of any root with those ids, and ActivityBackupRestoreBinding reuses it.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ellatix.quotescreator.R;

/**
 * The views of layout rich_editor_edit_table_activity.
 */
public final class EditTableBinding {
    public final View root;
    public final ToolbarLayout toolbarLayout;
    public final EditText rowsInput;
    public final EditText columnsInput;
    public final Button submitButton;

    private EditTableBinding(View root) {
        this.root = root;
        toolbarLayout = new ToolbarLayout(root);
        // The inputs are plain EditText views, and nothing here turns their text into numbers.
        rowsInput = root.findViewById(R.id.rows_input);
        columnsInput = root.findViewById(R.id.columns_input);
        submitButton = root.findViewById(R.id.submit_button);
    }

    public static EditTableBinding inflate(LayoutInflater inflater) {
        return new EditTableBinding(inflater.inflate(R.layout.rich_editor_edit_table_activity, null, false));
    }

    public static final class ToolbarLayout {
        public final Toolbar toolbar;
        public final TextView toolbarTitle;

        /**
         * The constructor is package-private, so only bindings in this package build one. Each
         * field is null when the given root lacks that id.
         */
        ToolbarLayout(View root) {
            toolbar = root.findViewById(R.id.toolbar);
            toolbarTitle = root.findViewById(R.id.toolbar_title);
        }
    }
}
