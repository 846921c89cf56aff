// Stand-in for swetake's Qrcode library (com.swetake.util) : Qrcode, hands on to ZXing core for the QR matrix.
package com.swetake.util;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Qrcode {

    private ErrorCorrectionLevel mErrorCorrect = ErrorCorrectionLevel.M;
    private int mVersion;

    /** 'L', 'M', 'Q' or 'H'. */
    public void setQrcodeErrorCorrect(char level) {
        mErrorCorrect = ErrorCorrectionLevel.valueOf(String.valueOf(level));
    }

    /**
     * 'N', 'A' or 'B'. ZXing picks the mode from the data itself; the bytes come out the same.
     */
    public void setQrcodeEncodeMode(char mode) {
    }

    /** 1 to 40; 0 picks the smallest version the data fits in. */
    public void setQrcodeVersion(int version) {
        mVersion = version;
    }

    /**
     * The modules of the symbol without its quiet zone, indexed [x][y]; true is dark.
     */
    public boolean[][] calQrcode(byte[] data) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        // ISO-8859-1 maps each byte to one char and back, so the bytes go in unchanged.
        hints.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
        if (mVersion > 0) {
            hints.put(EncodeHintType.QR_VERSION, mVersion);
        }
        ByteMatrix matrix;
        try {
            matrix = Encoder.encode(new String(data, StandardCharsets.ISO_8859_1),
                    mErrorCorrect, hints).getMatrix();
        } catch (WriterException e) {
            throw new IllegalArgumentException(e);
        }
        boolean[][] modules = new boolean[matrix.getWidth()][matrix.getHeight()];
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                modules[x][y] = matrix.get(x, y) == 1;
            }
        }
        return modules;
    }
}
