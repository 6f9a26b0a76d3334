/*
 * Answers whether the device has fingerprint hardware and enrolled fingers, and runs an
 * authentication that reports to a static listener. The listener is read once when
 * startBiometricPrompt begins, so setFingerResultListener must be called before it. On Android 9
 * and later, all prompt callbacks run on the activity's main executor. Earlier versions build a
 * keystore-backed cipher and hand it, with the listener, to a dialog fragment.
 */
package com.talvonia.auth.util;

import android.content.Context;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.fragment.app.FragmentActivity;

import com.talvonia.auth.OnFingerResultListener;
import com.talvonia.auth.R;
import com.talvonia.auth.fingerprint.FingerprintDialogFragment;

import java.security.KeyStore;
import java.util.concurrent.Executor;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Fingerprint checks and one authentication at a time: the system BiometricPrompt from Android 9,
 * FingerprintDialogFragment before it. The result goes to the listener set last.
 */
public class BiometricPromptUtil {

    private static final String KEY_NAME = "gt_fingerprint_key";

    /**
     * Shared across all callers in the process; a later set replaces it, but not for a prompt
     * already started.
     */
    private static OnFingerResultListener mOnFingerResultListener;

    /**
     * Both checks query FingerprintManager whichever path startBiometricPrompt later takes; an
     * absent service counts as unsupported.
     */
    public static boolean isSupportFingerAuth(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager != null && fingerprintManager.isHardwareDetected();
    }

    /**
     * true only when at least one fingerprint is enrolled, and false also when the service is
     * absent.
     */
    public static boolean isRegisterFingerAuth(Context context) {
        FingerprintManager fingerprintManager = context.getSystemService(FingerprintManager.class);
        return fingerprintManager != null && fingerprintManager.hasEnrolledFingerprints();
    }

    public static void setFingerResultListener(OnFingerResultListener listener) {
        mOnFingerResultListener = listener;
    }

    public static void startBiometricPrompt(FragmentActivity activity, String title, String description, String cancel) {
        // Captured once so that every callback of this attempt reports to the same listener, even
        // if another is set meanwhile.
        OnFingerResultListener listener = mOnFingerResultListener;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Executor executor = activity.getMainExecutor();
            // Cancelling this signal ends the system authentication; the negative button does so
            // before reporting onCancel.
            CancellationSignal cancellationSignal = new CancellationSignal();
            new BiometricPrompt.Builder(activity)
                    .setTitle(title)
                    .setDescription(description)
                    .setNegativeButton(cancel, executor, (dialog, which) -> {
                        cancellationSignal.cancel();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    })
                    .build()
                    .authenticate(cancellationSignal, executor, new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            // With no listener, errors are dropped.
                            if (listener == null) {
                                return;
                            }
                            // 5 and 10 are cancellations, as in FingerprintDialogFragment
                            if (errorCode == BiometricPrompt.BIOMETRIC_ERROR_CANCELED
                                    || errorCode == BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED) {
                                listener.onCancel();
                            } else {
                                // Any other error code goes to onFailure with the system's own
                                // message.
                                listener.onFailure(errorCode, errString);
                            }
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                        }

                        // Called for a finger that was read but not matched, each time reported
                        // with -1 and a fixed message string.
                        @Override
                        public void onAuthenticationFailed() {
                            if (listener != null) {
                                listener.onFailure(-1, activity.getString(R.string.fingerprint_failure));
                            }
                        }
                    });
        } else {
            // Before Android 9 the fragment shows its own dialog with only the title and cancel
            // text; the description is not passed.
            FingerprintDialogFragment fragment = new FingerprintDialogFragment();
            // createCipher throws IllegalStateException when the key cannot be made or loaded, so
            // in that case the dialog is never shown.
            fragment.setCipher(createCipher());
            fragment.setString(title, cancel);
            fragment.setOnFingerResultListener(listener);
            fragment.show(activity.getSupportFragmentManager(), "fingerprint");
        }
    }

    /**
     * A cipher over a key of the Android keystore that only a recognised finger unlocks.
     */
    private static Cipher createCipher() {
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // load(null) is needed before the AndroidKeyStore can be queried.
            keyStore.load(null);
            // The key is generated on first use and reused afterwards under the same alias.
            if (!keyStore.containsAlias(KEY_NAME)) {
                KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
                keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
                        .build());
                keyGenerator.generateKey();
            }
            Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // Keystore keys are fetched with a null password; any failure here reaches the catch
            // below.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(KEY_NAME, null));
            return cipher;
        } catch (Exception e) {
            // Any exception while building the key or cipher is rethrown unchecked, with the cause
            // attached.
            throw new IllegalStateException("fingerprint key unavailable", e);
        }
    }
}
