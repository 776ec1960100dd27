/*
 * Screen where the user signs in with Google and backs up or restores app data on Drive through
 * background workers. onCreate sets up the toolbar, logs a count of the local backup folder, and
 * reflects any existing sign-in. A fresh sign-in returns through onActivityResult with request
 * code 101, and updateSignInUi then shows the buttons and builds driveService. Each button
 * disables the controls and enqueues its worker with that client. Two LiveData observers on the
 * unique work names then drive the progress bar, the buttons and back-press handling. uploadBusy,
 * written by the upload observer, stops a finished restore state from undoing a running backup's
 * busy UI.
 */
package com.ellatix.quotescreator.storage

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.lifecycleScope
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.tasks.Task
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveScopes
import com.ellatix.quotescreator.BaseActivity
import com.ellatix.quotescreator.R
import com.ellatix.quotescreator.utils.AppPaths
import com.ellatix.quotescreator.utils.Constants
import com.google.api.client.extensions.android.http.AndroidHttp
import com.google.api.client.json.gson.GsonFactory
import com.ellatix.quotescreator.work.FileDownloadWorker
import com.ellatix.quotescreator.work.FileUploadFromLocalDBWorker
import databinding.ActivityBackupRestoreBinding
import java.io.File
import logging.Logger

class BackupRestoreActivity : BaseActivity() {
    /**
     * Created on first access. NONE skips locking because the binding is only touched from the
     * main thread.
     */
    private val binding: ActivityBackupRestoreBinding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityBackupRestoreBinding.inflate(this.layoutInflater)
    }

    /**
     * Counters are never reset, so each countFiles call adds to earlier totals.
     */
    private var dirCount = 0
    private var fileCount = 0
    /**
     * Null until updateSignInUi receives an account. The backup and restore handlers dereference
     * it with !!, relying on the buttons being visible only after that.
     */
    private var driveService: Drive? = null
    // Whether the backup work is enqueued, running or blocked, as its observer saw it last.
    private var uploadBusy = false

    /**
     * The root backup folder counts as one directory. For example, a root holding one file and a
     * subfolder with two files gives dirCount 2 and fileCount 3.
     */
    private fun countFiles() {
        val file = File(applicationContext.filesDir.absolutePath + AppPaths.BACKUP_DIR_PATH)
        dirCount++
        countRecursively(file)
    }

    private fun countRecursively(file: File) {
        // listFiles returns null for a missing path, a non-directory or an I/O error, and that
        // level then adds nothing.
        val files = file.listFiles()
        if (files != null) {
            for (file1 in files) {
                if (file1.isDirectory) {
                    dirCount++
                    countRecursively(file1)
                } else {
                    fileCount++
                }
            }
        }
    }

    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            // getResult throws ApiException when sign-in failed or was cancelled, which falls
            // through to the signed-out UI.
            val account = completedTask.getResult(ApiException::class.java)

            updateSignInUi(account)
        } catch (e: ApiException) {
            Logger.debug("signInResult:failed code=" + e.statusCode)
            updateSignInUi(null)
        }
    }

    private fun initDriveService(googleAccount: GoogleSignInAccount) {
        driveService = driveService(this, googleAccount)
    }

    private fun startSignIn() {
        // DRIVE_FILE limits Drive access to files this app creates or opens. The same scope is
        // requested again in driveService.
        val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestScopes(Scope(DriveScopes.DRIVE_FILE))
            .build()
        val client = GoogleSignIn.getClient(this, signInOptions)
        // Launches the sign-in flow only when no account is remembered. Request code 101 must
        // match the check in onActivityResult.
        if (GoogleSignIn.getLastSignedInAccount(this) == null) {
            Logger.debug("not signed in, init Google sign-in")
            val signInIntent = client.getSignInIntent()
            startActivityForResult(signInIntent, 101)
        }
    }

    private fun setupToolbar(title: String) {
        setSupportActionBar(binding.toolbarLayout.toolbar)
        binding.toolbarLayout.toolbarTitle.text = title
        // The title is shown in the custom toolbarTitle text view instead of the action bar's own
        // title.
        supportActionBar?.setDisplayShowTitleEnabled(false) // 預設沒有顯示
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        binding.toolbarLayout.toolbar.setNavigationIcon(R.drawable.ic_arrow_back) // set back icon custom
    }

    private fun logCounts() {
        // Runs once the activity's lifecycle reaches at least CREATED. The result only goes to the
        // verbose log.
        lifecycleScope.launchWhenCreated {
            countFiles()
            Logger.verbose("dirCount: $dirCount fileCount: $fileCount")
        }
    }

    private fun checkSignedInAccount() {
        updateSignInUi(GoogleSignIn.getLastSignedInAccount(this))
    }

    private fun updateSignInUi(account: GoogleSignInAccount?) {
        // The signed-out branch does not touch signInButton visibility, so the button keeps its
        // layout state while backup and restore are hidden.
        if (account == null) {
            val flag_sign_in_with_google_note = getString(R.string.sign_in_with_google_note)
            binding.noteText.visibility = View.VISIBLE

            binding.noteText.text = getString(
                R.string.backup_restore_note,
                flag_sign_in_with_google_note
            )
            binding.backupButton.visibility = View.GONE
            binding.restoreButton.visibility = View.GONE
        } else {
            // The signed-in branch hides sign-in, shows backup and restore, and builds
            // driveService in the same call, which keeps the !! in the button handlers from seeing
            // null.
            val sign_in_with_google_note = getString(R.string.sign_in_with_google_welcome_text, account.displayName)

            binding.signInButton.visibility = View.GONE

            binding.noteText.text = getString(
                R.string.backup_restore_note,
                sign_in_with_google_note
            )
            binding.backupButton.visibility = View.VISIBLE
            binding.restoreButton.visibility = View.VISIBLE

            initDriveService(account)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 101) {
            // Missing or failed result data yields a failed task, which handleSignInResult turns
            // into the signed-out UI.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        val title = getString(R.string.backup_restore_title)
        setupToolbar(title)

        prepareScreen()
        logCounts()
        checkSignedInAccount()

        binding.signInButton.setOnClickListener {
            startSignIn()
        }

        binding.backupButton.setOnClickListener {
            // The controls are disabled right away, before the observer reports ENQUEUED, so a
            // double tap cannot enqueue twice.
            binding.progressBar.visibility = View.VISIBLE
            binding.backupButton.setEnabled(false)
            binding.restoreButton.setEnabled(false)
            FileUploadFromLocalDBWorker.enqueue(this, driveService!!)
        }

        binding.restoreButton.setOnClickListener {
            binding.progressBar.visibility = View.VISIBLE
            binding.backupButton.setEnabled(false)
            binding.restoreButton.setEnabled(false)
            FileDownloadWorker.enqueue(this, driveService!!)
        }

        val workManager = WorkManager.getInstance(applicationContext)
        // This name must match the unique work name the upload worker enqueues under. Until such
        // work exists the list is empty and the UI is left unchanged. LiveData also delivers the
        // current state on registration, so reopening the screen during a backup shows the busy UI
        // again.
        workManager.getWorkInfosForUniqueWorkLiveData("com.ellatix.quotescreator.work.FileUploadWorker.UNIQUE_WORK_TAG")
            .observe(this) { workInfoList ->
                val workInfo = workInfoList.firstOrNull()
                val state = workInfo?.state
                state?.let {
                    // isFinished is true for SUCCEEDED, FAILED and CANCELLED, so uploadBusy stays
                    // true for ENQUEUED, RUNNING and BLOCKED.
                    uploadBusy = !it.isFinished
                    when (it) {
                        WorkInfo.State.CANCELLED -> {
                            binding.progressBar.visibility = View.GONE
                            binding.backupButton.setEnabled(true)
                            binding.restoreButton.setEnabled(true)
                            // Each state change adds another callback, and the dispatcher uses the
                            // most recently added enabled one. The latest state therefore decides
                            // whether back finishes the activity or is ignored.
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                        finish()
                                    }
                                })
                        }

                        // The empty handler swallows back presses while work is pending, keeping
                        // the user on this screen until it ends.
                        WorkInfo.State.ENQUEUED -> {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.backupButton.setEnabled(false)
                            binding.restoreButton.setEnabled(false)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                    }
                                })
                        }

                        WorkInfo.State.FAILED -> {
                            binding.progressBar.visibility = View.GONE
                            binding.backupButton.setEnabled(true)
                            binding.restoreButton.setEnabled(true)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                        finish()
                                    }
                                })
                        }

                        WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED -> {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.backupButton.setEnabled(false)
                            binding.restoreButton.setEnabled(false)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                    }
                                })
                        }

                        WorkInfo.State.SUCCEEDED -> {
                            binding.progressBar.visibility = View.GONE
                            binding.backupButton.setEnabled(true)
                            binding.restoreButton.setEnabled(true)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                        finish()
                                    }
                                })
                        }
                    }
                }
            }

        // Same state handling as the upload observer, applied to restore work. An earlier restore
        // that has finished leaves a running backup's busy UI as it is.
        workManager.getWorkInfosForUniqueWorkLiveData("com.ellatix.quotescreator.work.FileDownloadWorker.UNIQUE_WORK_NAME")
            .observe(this) { workInfoList ->
                val workInfo = workInfoList.firstOrNull()
                val state = workInfo?.state
                // The state is skipped when the restore has finished while a backup is busy. For
                // example, if the last restore SUCCEEDED and a backup is RUNNING (uploadBusy
                // true), a re-delivered SUCCEEDED is dropped, so the progress bar stays visible
                // and the buttons stay disabled.
                state?.takeUnless { it.isFinished && uploadBusy }?.let {
                    when (it) {
                        WorkInfo.State.CANCELLED -> {
                            binding.progressBar.visibility = View.GONE
                            binding.backupButton.setEnabled(true)
                            binding.restoreButton.setEnabled(true)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                        finish()
                                    }
                                })
                        }

                        WorkInfo.State.ENQUEUED -> {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.backupButton.setEnabled(false)
                            binding.restoreButton.setEnabled(false)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                    }
                                })
                        }

                        WorkInfo.State.FAILED -> {
                            binding.progressBar.visibility = View.GONE
                            binding.backupButton.setEnabled(true)
                            binding.restoreButton.setEnabled(true)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                        finish()
                                    }
                                })
                        }

                        WorkInfo.State.RUNNING, WorkInfo.State.BLOCKED -> {
                            binding.progressBar.visibility = View.VISIBLE
                            binding.backupButton.setEnabled(false)
                            binding.restoreButton.setEnabled(false)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                    }
                                })
                        }

                        WorkInfo.State.SUCCEEDED -> {
                            binding.progressBar.visibility = View.GONE
                            binding.backupButton.setEnabled(true)
                            binding.restoreButton.setEnabled(true)
                            onBackPressedDispatcher.addCallback(
                                this,
                                object : OnBackPressedCallback(true) { // true: default enable
                                    override fun handleOnBackPressed() {
                                        finish()
                                    }
                                })
                        }
                    }
                }
            }
    }

    companion object {
        /** The Drive client for [googleAccount]; the restore worker builds it too when it runs in a new process. */
        @JvmStatic
        fun driveService(context: Context, googleAccount: GoogleSignInAccount): Drive {
            // The credential fetches OAuth tokens on demand for the selected account and the
            // DRIVE_FILE scope, the same scope requested at sign-in.
            val credential = GoogleAccountCredential.usingOAuth2(
                context,
                setOf(DriveScopes.DRIVE_FILE)
            )

            // Without a selected account the credential has no account to obtain a token for, and
            // Drive calls cannot authenticate.
            credential.selectedAccount = googleAccount.account
            // Builds the client on Android's HTTP transport with Gson parsing. The root URL is
            // Drive's default passed through Constants.server.
            return Drive.Builder(AndroidHttp.newCompatibleTransport(), GsonFactory(), credential)
                .setRootUrl(Constants.server(Drive.DEFAULT_ROOT_URL))
                .setApplicationName("Drive API Migration")
                .build()
        }
    }
}
