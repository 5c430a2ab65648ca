/*
 * Encoding runs in doInBackground, off the main thread. The result reaches the view in
 * onPostExecute on the main thread, where a null bitmap stands for any failure. The activity
 * argument is not kept.
 */
package pay;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Draws an order's pay link as a QR code into the image view; the handler hears 244 when the link
 * can't be drawn.
 */
public class QrCodeTask extends AsyncTask<String, Void, Bitmap> {

    private static final int SIZE = 480;

    private final ImageView imageView;
    private final Handler handler;

    public QrCodeTask(Activity activity, ImageView imageView, Handler handler) {
        this.imageView = imageView;
        this.handler = handler;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            // Only urls[0] is encoded; calling with no argument throws, and like any encoding
            // error it ends as a null bitmap.
            BitMatrix matrix = new QRCodeWriter().encode(urls[0], BarcodeFormat.QR_CODE, SIZE, SIZE);
            Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    // A true cell of the 480 by 480 matrix is a dark module and is drawn black;
                    // every other pixel is white.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            // Null is the only failure signal from doInBackground, so the view keeps its previous
            // image and the screen is told through 244 instead.
            handler.sendEmptyMessage(244);
        }
    }
}
