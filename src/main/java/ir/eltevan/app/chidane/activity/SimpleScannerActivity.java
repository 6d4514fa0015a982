/*
 * Runs a full-screen camera barcode scanner. On a decoded code, it opens ListProductActivity with
 * the code's text as "Qr" and closes itself. The camera is open only between onResume and onPause,
 * and the result handler is attached again on each resume.
 */
package ir.eltevan.app.chidane.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.zxing.Result;

import ir.eltevan.app.chidane.library.G;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/** Scans a barcode with the camera and lists the products with that serial. */
public class SimpleScannerActivity extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    /**
     * Created in onCreate and used as the whole content view; the lifecycle methods below rely on
     * it being set.
     */
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        G.currentActivity = this;
        mScannerView = new ZXingScannerView(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is set before the camera starts so that the first decode reaches
        // handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases the camera whenever the screen leaves the foreground.
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        Intent intent = new Intent(G.context, ListProductActivity.class);
        intent.putExtra("IsQr", true);
        intent.putExtra("Qr", rawResult.getText());
        startActivity(intent);
        // finish() takes the scanner off the back stack, so Back from the product list does not
        // return to the camera.
        finish();
    }
}
