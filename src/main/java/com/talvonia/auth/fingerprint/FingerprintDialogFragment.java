/*
 * Shows a fingerprint prompt that authenticates while the dialog is visible: onResume starts a
 * session with the stored cipher, and onPause or the cancel button ends it through stopListening.
 * System callbacks go to the listener. Success and errors close the dialog, while help messages
 * and rejected fingers only update the error text and keep the session running. The
 * isSelfCancelled flag is shared between stopListening and the error callback, so a session this
 * dialog cancels itself does not report its cancellation error.
 */
package com.talvonia.auth.fingerprint;

import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.talvonia.auth.OnFingerResultListener;
import com.talvonia.auth.R;

import javax.crypto.Cipher;

/**
 * Dialog that runs one fingerprint authentication with the cipher set by setCipher, reporting the
 * outcome to the listener; setCipher, setString and the listener must be set before the dialog is
 * shown. A dialog the system restores after recreating its screen closes at once.
 */
public class FingerprintDialogFragment extends DialogFragment {

    private FingerprintManager fingerprintManager;
    /**
     * Replaced on each startListening and null while no session runs, so stopListening can tell
     * whether there is anything to cancel.
     */
    private CancellationSignal mCancellationSignal;
    private Cipher mCipher;
    /**
     * Reset to false at each start and set to true when this dialog cancels the session; the error
     * callback reads it to drop the error that its own cancel produces.
     */
    private boolean isSelfCancelled;
    /**
     * Bound in onCreateView; the help and retry callbacks write their messages here.
     */
    private TextView errorMsg;
    private OnFingerResultListener mOnFingerResultListener;
    private String mTitleStr;
    private String mCancelStr;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fingerprintManager = getContext().getSystemService(FingerprintManager.class);
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        // A dialog restored after recreation has lost its cipher, listener and strings, so it
        // closes; the recreated screen starts a new prompt where it needs one.
        if (savedInstanceState != null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_fingerprint, container, false);
        errorMsg = view.findViewById(R.id.error_msg);
        TextView cancel = view.findViewById(R.id.cancel);
        cancel.setText(mCancelStr);
        // Cancelling the dialog reaches onCancel, which tells the listener; stopListening then
        // marks the session self-cancelled so the system's cancel error is not reported a second
        // time.
        cancel.setOnClickListener(view1 -> {
            getDialog().cancel();
            stopListening();
        });
        ((TextView)view.findViewById(R.id.tv_title)).setText(mTitleStr);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume opens a fresh session with the same cipher, since each pause cancels the
        // previous one.
        startListening(mCipher);

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The cancel button and back end the session here, since the self-cancel flag keeps the
        // error callback quiet.
        if (mOnFingerResultListener != null) {
            mOnFingerResultListener.onCancel();
        }
    }

    public void setCipher(Cipher mCipher) {
        this.mCipher = mCipher;
    }

    public void setOnFingerResultListener(OnFingerResultListener mOnFingerResultListener) {
        this.mOnFingerResultListener = mOnFingerResultListener;
    }

    public void setString(String mTitleStr, String mCancelStr){
        this.mTitleStr = mTitleStr;
        this.mCancelStr = mCancelStr;
    }

    private void startListening(Cipher cipher) {
        isSelfCancelled = false;
        mCancellationSignal = new CancellationSignal();
        // Wrapping the cipher in a CryptoObject ties the authentication to that cipher's key;
        // flags are 0 and no handler is passed.
        fingerprintManager.authenticate(new FingerprintManager.CryptoObject(cipher), mCancellationSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // Errors raised by our own cancel from onPause or the cancel button are ignored
                // here.
                if (!isSelfCancelled) {
                    // 5 and 10 are treated as user cancellation
                    if (errMsgId == FingerprintManager.FINGERPRINT_ERROR_CANCELED||errMsgId==FingerprintManager.FINGERPRINT_ERROR_USER_CANCELED){
                        if (mOnFingerResultListener!=null){
                            mOnFingerResultListener.onCancel();
                        }
                    }else {
                        if (mOnFingerResultListener!=null){
                            mOnFingerResultListener.onFailure(errMsgId,errString);
                        }
                    }
                    // Any error that does get reported, whether a cancel or a failure, ends the
                    // dialog.
                    dismiss();
                }
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help is advisory, such as a partial or dirty read, so only the text changes and
                // authentication continues.
                errorMsg.setText(helpString);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
                if (mOnFingerResultListener!=null){
                    mOnFingerResultListener.onSuccess();
                }
                dismiss();
            }

            @Override
            public void onAuthenticationFailed() {
                // A rejected finger does not end the session: the user sees a retry message and
                // may try again, and each attempt gives the listener an onFailure with code -1
                // rather than a system error code.
                errorMsg.setText("指纹认证失败，请再试一次");
                if (mOnFingerResultListener!=null){
                    mOnFingerResultListener.onFailure(-1,getString(R.string.fingerprint_failure));
                }
            }
        }, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the session when the dialog leaves the foreground, so no authentication keeps
        // running in the background.
        stopListening();
    }

    private void stopListening() {
        // The null check makes repeated calls harmless, for example the cancel button followed by
        // onPause; only the first call after a start cancels and sets the flag.
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
            isSelfCancelled = true;
        }
    }
}
