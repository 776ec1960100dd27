/*
 * Keeps direct references to the views of the backup-and-restore screen, each looked up once by id
 * when the layout is inflated. The toolbar fields come from EditTableBinding.ToolbarLayout.
 * findViewById returns null for any id the layout lacks, so such a field stays null.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ellatix.quotescreator.R;

/**
 * The views of layout activity_backup_restore.
 */
public final class ActivityBackupRestoreBinding {
    public final View root;
    public final EditTableBinding.ToolbarLayout toolbarLayout;
    public final TextView noteText;
    public final Button signInButton;
    public final Button backupButton;
    public final Button restoreButton;
    public final ProgressBar progressBar;

    private ActivityBackupRestoreBinding(View root) {
        this.root = root;
        toolbarLayout = new EditTableBinding.ToolbarLayout(root);
        noteText = root.findViewById(R.id.note_text);
        signInButton = root.findViewById(R.id.sign_in_button);
        backupButton = root.findViewById(R.id.backup_button);
        restoreButton = root.findViewById(R.id.restore_button);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    public static ActivityBackupRestoreBinding inflate(LayoutInflater inflater) {
        // With a null parent and attachToRoot false, the view comes back detached, and its root
        // layout params are not taken from a parent. Whoever calls this has to place root in a
        // window or view.
        return new ActivityBackupRestoreBinding(inflater.inflate(R.layout.activity_backup_restore, null, false));
    }
}
