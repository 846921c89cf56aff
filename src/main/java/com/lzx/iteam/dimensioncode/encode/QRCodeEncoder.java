/*
 * Turns the extras of an encode intent into QR text and renders that text as a square bitmap. The
 * constructor reads the intent once: the format and type extras decide whether the data is taken
 * as plain text, an email address, a contact bundle or raw data, and the result lands in contents
 * and displayContents. encodeAsBitmap later feeds contents to the QR matrix library, drawQRCode
 * paints the matrix at three pixels per module, and transformMap scales it to dimension by
 * dimension.
 */
package com.lzx.iteam.dimensioncode.encode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.lzx.iteam.dimensioncode.Contents;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public final class QRCodeEncoder {

  private static final String TAG = "QRCodeEncoder";

  private static final int WHITE = 0xFFFFFFFF;
  private static final int BLACK = 0xFF000000;

  private final Activity activity;
  private String contents;
  /**
   * Human-readable form of contents, e.g. the bare address when contents carries a mailto: prefix.
   */
  private String displayContents;
  private BarcodeFormat format;
  /**
   * Side length in pixels of the final bitmap.
   */
  private final int dimension;
  private final boolean useVCard;

  public QRCodeEncoder(Activity activity, Intent intent, int dimension, boolean useVCard) throws WriterException {
    this.activity = activity;
    this.dimension = dimension;
    this.useVCard = useVCard;
    encodeContentsFromZXingIntent(intent);
  }

  public String getContents() {
    return contents;
  }

  String getDisplayContents() {
    return displayContents;
  }

  boolean isUseVCard() {
    return useVCard;
  }

  private boolean encodeContentsFromZXingIntent(Intent intent) {

    // Default to QR_CODE if no format given.
    String formatString = intent.getStringExtra("ENCODE_FORMAT");
    // Reset so an unknown format name, which valueOf rejects, falls through to the QR branch like
    // a missing one.
    format = null;
    if (formatString != null) {
      try {
        format = BarcodeFormat.valueOf(formatString);
      } catch (IllegalArgumentException iae) {
        // Ignore it then
      }
    }
    // QR output needs the type extra; without it contents stays null and the method returns false.
    if (format == null || format == BarcodeFormat.QR_CODE) {
      String type = intent.getStringExtra("ENCODE_TYPE");
      if (type == null || type.length() == 0) {
        return false;
      }
      this.format = BarcodeFormat.QR_CODE;
      encodeQRCodeContents(intent, type);
    } else {
      // Other formats take the data string unchanged; an empty or missing value leaves contents
      // unset.
      String data = intent.getStringExtra("ENCODE_DATA");
      if (data != null && data.length() > 0) {
        contents = data;
        displayContents = data;
      }
    }

    return contents != null && contents.length() > 0;
  }

  private void encodeQRCodeContents(Intent intent, String type) {
    // Types other than the three below leave contents null, so encodeAsBitmap later returns null.
    if (type.equals("TEXT_TYPE")) {
      String data = intent.getStringExtra("ENCODE_DATA");
      if (data != null && data.length() > 0) {
        contents = data;
        displayContents = data;
      }
    } else if (type.equals("EMAIL_TYPE")) {
      String data = ContactEncoder.trim(intent.getStringExtra("ENCODE_DATA"));
      if (data != null) {
        // The encoded text gets the mailto: prefix while the shown text is the trimmed address
        // alone.
        contents = "mailto:" + data;
        displayContents = data;
      }
    
    } else if (type.equals("CONTACT_TYPE")) {
      Bundle bundle = intent.getBundleExtra("ENCODE_DATA");
      if (bundle != null) {
        String name = bundle.getString("name");
        String organization = bundle.getString("company");
        String address = bundle.getString("address");
        // Each contact field carries one bundle value; the "job" entry goes into the url slot and
        // the note is empty.
        Collection<String> phones = new ArrayList<String>(Contents.PHONE_KEYS.length);
        phones.add(bundle.getString("phone"));
        Collection<String> emails = new ArrayList<String>(Contents.EMAIL_KEYS.length);
        emails.add(bundle.getString("email"));
        String url = bundle.getString("job");
        String note = "";
        ContactEncoder contactEncoder = useVCard ? new VCardContactEncoder() : new MECARDContactEncoder();
        // Index 0 of the result is the text to encode and index 1 the text to show.
        String[] encoded = contactEncoder.encode(Collections.singleton(name), organization, Collections.singleton(address), phones, emails, url, note);
        if (encoded[1].length() > 0) {
          // Only use the new-style contents if there's a display string
          contents = encoded[0];
          displayContents = encoded[1];
        }
      }
    }
  }

 

  private static Iterable<String> toIterable(String[] values) {
    return values == null ? null : Arrays.asList(values);
  }

  /**
   * Color1 fills the dark modules and Color2 the background; returns null when no content was
   * parsed.
   */
  public Bitmap encodeAsBitmap(int Color1, int Color2) throws WriterException {
    String contentsToEncode = contents;
    if (contentsToEncode == null) {
      return null;
    }

    return androidQREncode(contentsToEncode,Color1,Color2);
  }
  /**
   * * 生成二维码
   * @param strEncoding
   */
  public Bitmap androidQREncode(String strEncoding,int Color1, int Color2){
      Bitmap bitmap = null;
      try {
          com.swetake.util.Qrcode testQrcode = new com.swetake.util.Qrcode();
          // Lowest error-correction level and byte mode, so the UTF-8 bytes below are encoded as
          // they are.
          testQrcode.setQrcodeErrorCorrect('L');
          testQrcode.setQrcodeEncodeMode('B');
          testQrcode.setQrcodeVersion(0);
          byte[] bytesEncoding = strEncoding.getBytes("utf-8");
          // Square matrix with one cell per module; true cells are painted in the fill color by
          // drawQRCode.
          boolean[][] bEncoding = testQrcode.calQrcode(bytesEncoding);
          bitmap = drawQRCode(bEncoding,Color1, Color2);
          bitmap = transformMap(bitmap,dimension,dimension);
      } catch (Exception e) {
          e.printStackTrace();
      }
      return bitmap;
  }
  /**           
   * 描述二维码计算结果矩阵                
   * @param bRect      
   * @return     Bitmap
   */
  private Bitmap drawQRCode(boolean[][] bRect,int colorFill, int colorBack){
      Bitmap bitmap = null;
      int intPadding = 10;
      //真正输出的图形大小，为原大小*3。
      bitmap = Bitmap.createBitmap(bRect.length*3 + intPadding*2 + intPadding/2, bRect.length*3 + intPadding*2 + intPadding/2, Bitmap.Config.ARGB_8888);
      Canvas mCanvas01 = new Canvas(bitmap);
      //背景绘图RGB颜色
      mCanvas01.drawColor(colorBack);
          
      //绘图部分
      Paint mPaint01 = new Paint();
      mPaint01.setStyle(Paint.Style.FILL);
      //设置对方绘图色彩
      mPaint01.setColor(colorFill);
      //设置绘图的线条粗细
      mPaint01.setStrokeWidth(1);
      mPaint01.setDither(true);
      mPaint01.setAntiAlias(true);
      for(int i=0;i<bRect.length;i++){
          for(int j=0;j<bRect.length;j++){
              // bRect is indexed [column][row], and both loops use its outer length, so the matrix
              // must be square.
              if(bRect[j][i]){
                  // Module (j, i) is a 3x3 block starting at x = 3j + 12; for n = 21 the last
                  // block ends at 75, leaving 12 px on the left and 13 on the right of the 88 px
                  // image.
                  Rect mRect01 = new Rect(j*3+intPadding+2, i*3+intPadding+2, j*3+intPadding+2+3, i*3+intPadding+2+3);
                  mCanvas01.drawRect(mRect01, mPaint01);
              }
          }
      }
      mCanvas01.drawBitmap(bitmap, 0, 0, null);
      return bitmap;
  }
  /** 
   *  
   * @param bmp 传递的位图bitmap的值 
   * @param width，二维码放大的宽度。
   * @param height 二维码放大的高度。
   * @return 放大后的二维码图片
   */  
  private Bitmap transformMap(Bitmap bmp, int width, int height){  
      int orwidth = bmp.getWidth();  
      int orheight = bmp.getHeight();  
      //得到图片的宽，高  
      float scaleWidth = (float) width / orwidth;  
      float scaleHeight = (float) height / orheight;  
      // 将缩放比例传入Matrix  
      Matrix matrix = new Matrix();  
      // 放大图片的成绩。  
      matrix.postScale(scaleWidth, scaleHeight);  
      //根据放大后的宽度，高度，生成新的图片位图。  
      Bitmap resizedBitmap = Bitmap.createBitmap(bmp, 0, 0, orwidth, orheight, matrix, true);  
      return resizedBitmap;  
  }  
  
  /** 
   * 8 bits or less should be good enough to encode a what's likely to be Latin-1 string.
   * Note, for example, that Shift_JIS is only used internally in the JDK and not used in our data
   * representation here anyway; UTF-8 works equally well for Japanese.
   * 
   * @param contents text that will be encoded in a QR Code
   * @return name of an encoding capable of representing the text; <code>null</code> if Latin-1
   *   (the default) is sufficient
   */
  private static String guessAppropriateEncoding(CharSequence contents) {
    for (int i = 0; i < contents.length(); i++) {
      if (contents.charAt(i) > 0xFF) {
        return "UTF-8";
      }
    }
    return null;
  }

  
  
}
