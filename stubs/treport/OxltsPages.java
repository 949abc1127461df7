/*
 * Part of the stand-in for the native report engine (see ShadowTreportC): lays out OXLTS results
 * (identifiers, each table's rows with their verdicts, sweep tables) as an HTML page or a PDF.
 */
package treport;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

final class OxltsPages {

    /** Packed RGB image, three bytes a pixel. */
    static final class Image {
        final String id;
        final byte[] rgb;
        final int width;
        final int height;

        Image(String id, byte[] rgb, int width, int height) {
            this.id = id;
            this.rgb = rgb;
            this.width = width;
            this.height = height;
        }

        BufferedImage toBufferedImage() {
            BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int i = (y * width + x) * 3;
                    img.setRGB(x, y, (rgb[i] & 0xff) << 16 | (rgb[i + 1] & 0xff) << 8 | (rgb[i + 2] & 0xff));
                }
            }
            return img;
        }

        byte[] png() {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(toBufferedImage(), "png", out);
                return out.toByteArray();
            } catch (IOException e) {
                return null;
            }
        }
    }

    /** One part of the page: a heading, name/value lines, or a table with a caption. */
    private static final class Block {
        final int level;
        final String text;
        final String[] header;
        final List<String[]> rows = new ArrayList<>();

        Block(int level, String text, String[] header) {
            this.level = level;
            this.text = text;
            this.header = header;
        }
    }

    private static final String[] IDS = {"deviceSerialNumber", "Serial number", "jobId", "Job ID",
            "cableId", "Cable ID", "fiberId", "Fiber ID"};
    private static final String[] TABLE_HEADER = {"Wavelength", "Direction", "Type", "Value",
            "Reference", "Threshold", "Result"};
    private static final String[] SWEEP_HEADER = {"Channel", "Wavelength, nm", "Frequency, THz",
            "Power, dBm", "Loss, dB", "Reference, dBm"};

    private final List<Block> blocks = new ArrayList<>();

    OxltsPages(List<String[]> entries) throws JSONException {
        for (String[] entry : entries) {
            JSONObject json = new JSONObject(entry[1]);
            blocks.add(new Block(1, entry[0], null));
            Block ids = new Block(0, null, null);
            for (int i = 0; i < IDS.length; i += 2) {
                ids.rows.add(new String[] {IDS[i + 1], json.optString(IDS[i])});
            }
            ids.rows.add(new String[] {"Length, km", num(json.opt("lengthKm"))});
            blocks.add(ids);
            JSONArray tables = json.getJSONArray("tables");
            for (int t = 0; t < tables.length(); t++) {
                JSONObject table = tables.getJSONObject(t);
                Block b = new Block(2, caption("Table " + (t + 1), table), TABLE_HEADER);
                JSONObject rows = table.getJSONObject("rows");
                for (Iterator<String> it = rows.keys(); it.hasNext(); ) {
                    String wavelength = it.next();
                    JSONObject pair = rows.getJSONObject(wavelength);
                    for (String dir : new String[] {"ab", "ba"}) {
                        JSONObject m = pair.optJSONObject(dir);
                        if (m != null) b.rows.add(measurementRow(wavelength, dir, m));
                    }
                }
                blocks.add(b);
            }
            JSONArray sweeps = json.optJSONArray("sweepTables");
            for (int t = 0; sweeps != null && t < sweeps.length(); t++) {
                JSONObject sweep = sweeps.getJSONObject(t);
                Block b = new Block(2, caption("Sweep " + (t + 1) + " " + sweep.optString("sweepTableName"), sweep), SWEEP_HEADER);
                JSONArray rows = sweep.getJSONArray("rows");
                for (int r = 0; r < rows.length(); r++) {
                    JSONObject m = rows.getJSONObject(r);
                    b.rows.add(new String[] {m.optString("channelName", num(m.opt("channelIndex"))),
                            num(m.opt("wavelength_nm")), num(m.opt("frequency_THz")), num(m.opt("power_dBm")),
                            num(m.opt("loss_dB")), num(m.opt("reference_dBm"))});
                }
                blocks.add(b);
            }
        }
    }

    private static String caption(String name, JSONObject table) {
        return (name + " " + table.optString("dateTime") + " " + table.optString("note")).trim();
    }

    private static String num(Object value) {
        if (value instanceof Number) return String.format(Locale.US, "%.2f", ((Number) value).doubleValue());
        return value == null || JSONObject.NULL.equals(value) ? "" : value.toString();
    }

    private static Double dbl(JSONObject m, String key) {
        return m.has(key) && !m.isNull(key) ? m.optDouble(key) : null;
    }

    /** Value shown and verdict follow the measurement screen's table. */
    private static String[] measurementRow(String wavelength, String dir, JSONObject m) {
        Double orl = dbl(m, "opticalReturnLossPositivedB");
        Double loss = dbl(m, "insertionLossdB");
        Double ref = dbl(m, "referencePowerdBm");
        Double threshold = dbl(m, "thresholddBm");
        Double ponMin = dbl(m, "ponThresholdMin");
        Double ponMax = dbl(m, "ponThresholdMax");
        String type = orl != null ? "ORL" : loss != null ? "LOSS" : "PWR";
        String value = orl != null ? num(orl) + " dB" : loss != null ? num(loss) + " dB"
                : m.optInt("isLow") == 1 ? "LOW" : ref != null ? num(ref) + " dBm" : "";
        String result = "N/A";
        if (ref != null && threshold != null) result = ref < threshold ? "FAIL" : "PASS";
        else if (ref != null && ponMin != null && ponMax != null) result = ref > ponMin && ref < ponMax ? "PASS" : "FAIL";
        return new String[] {wavelength, dir.toUpperCase(Locale.US), type, value,
                ref != null ? num(ref) + " dBm" : "", threshold != null ? num(threshold) + " dBm" : "", result};
    }

    static String imagePath(String imagesDir, Image image) {
        String name = image.id.replaceAll("[^A-Za-z0-9._-]", "_");
        return imagesDir + "/" + (name.toLowerCase(Locale.US).endsWith(".png") ? name : name + ".png");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    byte[] toHtml(String title, String imagesDir, Image logo, List<Image> images) {
        StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>")
                .append(esc(title)).append("</title></head>\n<body>\n");
        if (logo != null) h.append("<img src=\"").append(esc(imagePath(imagesDir, logo))).append("\" alt=\"logo\">\n");
        h.append("<h1>").append(esc(title)).append("</h1>\n");
        for (Block b : blocks) {
            if (b.text != null) h.append("<h").append(b.level + 1).append('>').append(esc(b.text))
                    .append("</h").append(b.level + 1).append(">\n");
            h.append("<table border=\"1\">\n");
            if (b.header != null) row(h, "th", b.header);
            for (String[] r : b.rows) row(h, "td", r);
            h.append("</table>\n");
        }
        for (Image i : images) h.append("<p><img src=\"").append(esc(imagePath(imagesDir, i))).append("\" alt=\"")
                .append(esc(i.id)).append("\"></p>\n");
        return h.append("</body></html>\n").toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static void row(StringBuilder h, String cell, String[] values) {
        h.append("<tr>");
        for (String v : values) h.append('<').append(cell).append('>').append(esc(v)).append("</").append(cell).append('>');
        h.append("</tr>\n");
    }

    /** Writes the PDF: A4, portrait or landscape, text in the given TrueType font. */
    byte[] toPdf(Image logo, List<Image> images, String fontPath, boolean subset, boolean landscape) throws IOException {
        try (PDDocument doc = new PDDocument(); InputStream fontFile = new FileInputStream(fontPath)) {
            PdfWriter w = new PdfWriter(doc, PDType0Font.load(doc, fontFile, subset),
                    landscape ? new PDRectangle(PDRectangle.A4.getHeight(), PDRectangle.A4.getWidth()) : PDRectangle.A4);
            if (logo != null) w.image(doc, logo, 40);
            for (Block b : blocks) {
                if (b.text != null) w.line(new String[] {b.text}, b.level == 1 ? 14 : 11);
                if (b.header != null) w.line(b.header, 9);
                for (String[] r : b.rows) w.line(r, 9);
                w.y -= 8;
            }
            for (Image i : images) w.image(doc, i, 200);
            w.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            doc.save(out);
            return out.toByteArray();
        }
    }

    private static final class PdfWriter {
        static final float MARGIN = 40;
        final PDDocument doc;
        final PDType0Font font;
        final PDRectangle size;
        PDPageContentStream content;
        float y;

        PdfWriter(PDDocument doc, PDType0Font font, PDRectangle size) throws IOException {
            this.doc = doc;
            this.font = font;
            this.size = size;
            newPage();
        }

        void newPage() throws IOException {
            close();
            PDPage page = new PDPage(size);
            doc.addPage(page);
            content = new PDPageContentStream(doc, page);
            y = size.getHeight() - MARGIN;
        }

        void room(float height) throws IOException {
            if (y - height < MARGIN) newPage();
        }

        void line(String[] cells, float fontSize) throws IOException {
            room(fontSize * 1.5f);
            y -= fontSize * 1.5f;
            float column = (size.getWidth() - 2 * MARGIN) / cells.length;
            for (int c = 0; c < cells.length; c++) {
                String text = cells[c];
                while (cells.length > 1 && !text.isEmpty() && font.getStringWidth(text) / 1000 * fontSize > column - 4) {
                    text = text.substring(0, text.length() - 1);
                }
                content.beginText();
                content.setFont(font, fontSize);
                content.newLineAtOffset(MARGIN + c * column, y);
                content.showText(text);
                content.endText();
            }
        }

        void image(PDDocument doc, Image image, float maxHeight) throws IOException {
            float scale = Math.min(maxHeight / image.height, (size.getWidth() - 2 * MARGIN) / image.width);
            float h = image.height * scale;
            room(h + 8);
            y -= h + 8;
            PDImageXObject x = LosslessFactory.createFromImage(doc, image.toBufferedImage());
            content.drawImage(x, MARGIN, y, image.width * scale, h);
        }

        void close() throws IOException {
            if (content != null) content.close();
            content = null;
        }
    }
}
