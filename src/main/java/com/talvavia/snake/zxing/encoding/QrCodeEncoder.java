package com.talvavia.snake.zxing.encoding;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws text as a QR code bitmap, with the colours, quiet-zone margin and pixel size set through
 * {@link Builder}. The highest error correction level is used, so a small avatar laid over the
 * centre of the code still leaves it readable.
 */
public class QrCodeEncoder {
    private final int backgroundColor;
    private final int codeColor;
    private final int margin;
    private final int width;
    private final int height;

    private QrCodeEncoder(Builder builder) {
        this.backgroundColor = builder.backgroundColor;
        this.codeColor = builder.codeColor;
        this.margin = builder.margin;
        this.width = builder.width;
        this.height = builder.height;
    }

    /**
     * The code for content, width x height pixels, or null when the content is empty or does not
     * fit in a QR code.
     */
    public Bitmap encode(String content) {
        if (content == null || content.isEmpty() || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, margin);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int matrixWidth = matrix.getWidth();
        int matrixHeight = matrix.getHeight();
        int[] pixels = new int[matrixWidth * matrixHeight];
        for (int y = 0; y < matrixHeight; y++) {
            int offset = y * matrixWidth;
            for (int x = 0; x < matrixWidth; x++) {
                pixels[offset + x] = matrix.get(x, y) ? codeColor : backgroundColor;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrixWidth, 0, 0, matrixWidth, matrixHeight);
        return bitmap;
    }

    /**
     * Options of the code. Defaults: black on white, a one-module margin, 200 x 200 px.
     */
    public static class Builder {
        private int backgroundColor = 0xffffffff;
        private int codeColor = 0xff000000;
        private int margin = 1;
        private int width = 200;
        private int height = 200;

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder codeColor(int color) {
            this.codeColor = color;
            return this;
        }

        /**
         * The quiet zone around the code, in modules.
         */
        public Builder margin(int margin) {
            this.margin = margin;
            return this;
        }

        public Builder width(int px) {
            this.width = px;
            return this;
        }

        public Builder height(int px) {
            this.height = px;
            return this;
        }

        public QrCodeEncoder build() {
            return new QrCodeEncoder(this);
        }
    }
}
