/*
 * Encodes a string into an Aztec barcode bit matrix with ZXing's Encoder, then scales and centers
 * it in an output at least as large as the requested size. encode reads optional hints for the
 * character set, the error correction percent and the layer count, defaulting to ISO-8859-1, 33
 * and 0. encodeAztec rejects any format other than AZTEC, encodes the string's bytes and passes
 * the symbol to renderMatrix.
 */
package barcode.aztec;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;

import com.google.zxing.aztec.encoder.AztecCode;
import com.google.zxing.aztec.encoder.Encoder;

import com.google.zxing.common.BitMatrix;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes Aztec codes.
 */
public final class AztecWriter implements Writer {

  private static BitMatrix encodeAztec(String contents,
                                       BarcodeFormat format,
                                       int width,
                                       int height,
                                       Charset charset,
                                       int eccPercent,
                                       int layers) {
    if (format != BarcodeFormat.AZTEC) {
      throw new IllegalArgumentException("Can only encode AZTEC, but got " + format);
    }

    AztecCode aztec = Encoder.encode(contents.getBytes(charset),
                                     eccPercent,
                                     layers);
    return renderMatrix(aztec, width, height);
  }

  // Scales the symbol up to the requested size and centers it in the output.
  private static BitMatrix renderMatrix(AztecCode aztec, int width, int height) {
    BitMatrix matrix = aztec.getMatrix();
    if (matrix == null) {
      throw new IllegalStateException();
    }

    int matrixWidth = matrix.getWidth();
    int matrixHeight = matrix.getHeight();
    // The output is never smaller than the symbol, so integer division gives a scale of at least
    // 1. For example, a 23x23 symbol with a requested size of 100x80 gets scale min(4, 3) = 3, so
    // it covers 69x69 with left padding 15 and top padding 5.
    int outputWidth = Math.max(width, matrixWidth);
    int outputHeight = Math.max(height, matrixHeight);

    int scale = Math.min(outputWidth / matrixWidth, outputHeight / matrixHeight);

    int leftPadding = (outputWidth - matrixWidth * scale) / 2;
    int topPadding = (outputHeight - matrixHeight * scale) / 2;

    BitMatrix result = new BitMatrix(outputWidth, outputHeight);

    for (int matrixY = 0, outputY = topPadding; matrixY < matrixHeight; matrixY++, outputY += scale) {
      for (int matrixX = 0, outputX = leftPadding; matrixX < matrixWidth; matrixX++, outputX += scale) {
        if (matrix.get(matrixX, matrixY)) {
          // Each dark module becomes a filled square whose side equals the scale; light modules
          // leave the output blank.
          result.setRegion(outputX, outputY, scale, scale);
        }
      }
    }

    return result;
  }

  @Override
  public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) {
    return encode(contents, format, width, height, null);
  }

  @Override
  public BitMatrix encode(String contents,
                          BarcodeFormat format,
                          int width,
                          int height,
                          Map<EncodeHintType, ?> hints) {
    Charset charset = StandardCharsets.ISO_8859_1;
    int eccPercent = 33;
    int layers = 0;
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        // Hint values are read through toString, so a charset or number can be given as an object
        // or as a string; a bad value throws from Charset.forName or Integer.parseInt.
        charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
      }
      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        eccPercent = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }
      if (hints.containsKey(EncodeHintType.AZTEC_LAYERS)) {
        layers = Integer.parseInt(hints.get(EncodeHintType.AZTEC_LAYERS).toString());
      }
    }
    return encodeAztec(contents, format, width, height, charset, eccPercent, layers);
  }

}
