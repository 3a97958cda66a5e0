package stubserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/** A minimal one-page PDF 1.4 (Helvetica, WinAnsi) written by hand: a title and lines of text. */
final class Pdf {
    private static final Charset LATIN1 = Charset.forName("windows-1252");

    private Pdf() {}

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }

    static byte[] document(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F2 16 Tf 56 780 Td (" + escape(title) + ") Tj ET\n");
        text.append("BT /F1 11 Tf 56 750 Td 15 TL\n");
        for (String line : lines.subList(0, Math.min(lines.size(), 45))) text.append("(").append(escape(line)).append(") '\n");
        text.append("ET\n");
        byte[] stream = text.toString().getBytes(LATIN1);
        List<byte[]> objects = new ArrayList<>();
        objects.add(ascii("<< /Type /Catalog /Pages 2 0 R >>"));
        objects.add(ascii("<< /Type /Pages /Kids [3 0 R] /Count 1 >>"));
        objects.add(ascii("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 842] /Contents 4 0 R"
                + " /Resources << /Font << /F1 5 0 R /F2 6 0 R >> >> >>"));
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.writeBytes(ascii("<< /Length " + stream.length + " >>\nstream\n"));
        content.writeBytes(stream);
        content.writeBytes(ascii("\nendstream"));
        objects.add(content.toByteArray());
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"));
        objects.add(ascii("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica-Bold /Encoding /WinAnsiEncoding >>"));

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ascii("%PDF-1.4\n%\u00e2\u00e3\n"));
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.size());
            out.writeBytes(ascii((i + 1) + " 0 obj\n"));
            out.writeBytes(objects.get(i));
            out.writeBytes(ascii("\nendobj\n"));
        }
        int xref = out.size();
        StringBuilder tail = new StringBuilder("xref\n0 " + (objects.size() + 1) + "\n0000000000 65535 f \n");
        for (int off : offsets) tail.append(String.format("%010d 00000 n \n", off));
        tail.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        out.writeBytes(ascii(tail.toString()));
        return out.toByteArray();
    }

    private static byte[] ascii(String s) { return s.getBytes(LATIN1); }
}
