/*
 * Screen where the user types a row and column count for a table and sends them back to the
 * activity that launched it. onCreate inflates the layout and sets up a toolbar with a back arrow.
 * It then routes the submit button through onSubmitClicked to submitTableSize. That method parses
 * both trimmed fields as ints. Only when both parses succeed does it set them as result extras
 * with RESULT_OK and close the screen.
 */
package com.ellatix.quotescreator.richtext;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ellatix.quotescreator.BaseActivity;
import com.ellatix.quotescreator.R;
import com.ellatix.quotescreator.utils.AppPaths;

import databinding.EditTableBinding;

public class EditTableActivity extends BaseActivity {

    /**
     * Set to the activity itself in onCreate.
     */
    private Context context;

    private EditTableBinding binding;

    // Returns the entered table size to the caller once both fields are filled in
    void submitTableSize() {
        // If either field is empty, blank or past an int, nothing is returned and the screen stays open.
        if (binding.rowsInput.getText().toString().trim().length() > 0
                && binding.columnsInput.getText().toString().trim().length() > 0) {
            Intent intent = new Intent();
            try {
                // Example: rows "4 " and columns "3" become extras 4 and 3 after trimming; the
                // intent is used only once both parses succeed.
                intent.putExtra(AppPaths.ExtraKeys.TABLE_ROWS, Integer.parseInt(binding.rowsInput.getText().toString().trim()));
                intent.putExtra(AppPaths.ExtraKeys.TABLE_COLUMNS, Integer.parseInt(binding.columnsInput.getText().toString().trim()));
            } catch (NumberFormatException e) {
                return;
            }
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prepareScreen();
        // binding must be set before setToolbarTitle and the click listener below, since both read
        // its views.
        binding = EditTableBinding.inflate(getLayoutInflater());
        setContentView(binding.root);
        context =this;
        setToolbarTitle(getString(R.string.edit_table));
        binding.submitButton.setOnClickListener(v -> {
            onSubmitClicked(v);
        });
    }

    private void setToolbarTitle(String title){
        // The toolbar must be installed as the action bar first; otherwise getSupportActionBar
        // below has no bar to configure.
        setSupportActionBar(binding.toolbarLayout.toolbar);
        binding.toolbarLayout.toolbarTitle.setText(title);
        // The built-in title is hidden because the text is shown in the toolbar's own title view
        // set above.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        binding.toolbarLayout.toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
    }

    private void onSubmitClicked(View view) {
        submitTableSize();
    }
}
