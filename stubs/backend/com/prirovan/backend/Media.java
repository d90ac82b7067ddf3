// Stand-in for the lender's backend: the few images and PDFs it hands out (captcha, banners, a
// photo, statements and forms), drawn without fonts so that it runs headless anywhere.
package com.prirovan.backend;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

final class Media {
    /** 3x5 pixel digits, one row per 3 bits from the top. */
    private static final int[] DIGITS = {0x7B6F, 0x2C97, 0x73E7, 0x72CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF};

    private Media() {
    }

    static byte[] png(BufferedImage image) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A plain picture of the given size and colour, with digits (may be empty) drawn on it. */
    static byte[] picture(int width, int height, Color background, String digits) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(background);
        g.fillRect(0, 0, width, height);
        g.setColor(background.getRed() + background.getGreen() + background.getBlue() > 382 ? Color.DARK_GRAY : Color.WHITE);
        int cell = Math.max(2, height / 8), x = (width - digits.length() * cell * 4) / 2, y = (height - cell * 5) / 2;
        for (char c : digits.toCharArray()) {
            int bits = Character.isDigit(c) ? DIGITS[c - '0'] : 0;
            for (int i = 0; i < 15; i++) {
                if ((bits >> (14 - i) & 1) == 1) g.fillRect(x + (i % 3) * cell, y + (i / 3) * cell, cell, cell);
            }
            x += cell * 4;
        }
        g.dispose();
        return png(image);
    }

    /** The image turned a quarter clockwise, or the bytes unchanged when they are no image. */
    static byte[] rotate(byte[] bytes) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(bytes));
            if (in == null) return bytes;
            BufferedImage out = new BufferedImage(in.getHeight(), in.getWidth(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < in.getWidth(); x++) {
                for (int y = 0; y < in.getHeight(); y++) out.setRGB(in.getHeight() - 1 - y, x, in.getRGB(x, y));
            }
            return png(out);
        } catch (IOException e) {
            return bytes;
        }
    }

    /** A one-page PDF with the given lines of text (Helvetica, a PDF standard font). */
    static byte[] pdf(String... lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 50 780 Td 16 TL");
        for (String line : lines) text.append(" (").append(line.replaceAll("[()\\\\]", "")).append(") '");
        text.append(" ET");
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [3 0 R] /Count 1 >>");
        objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>");
        objects.add("<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>");
        objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) pdf.append(String.format("%010d 00000 n \n", off));
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static String type(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".pdf")) return "application/pdf";
        if (n.endsWith(".xml")) return "application/xml";
        return "application/octet-stream";
    }
}
