// Host stand-in: shadow of android.graphics.pdf.PdfRenderer.Page that measures and draws the page with
// PDFBox (see ShadowPdfRenderer). Registered in robolectric.properties.
package host.robolectric;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

@Implements(PdfRenderer.Page.class)
public class ShadowPdfRendererPage {
    private PDDocument document;
    private int index;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        document = ShadowPdfRenderer.DOCUMENTS.get(renderer);
        this.index = index;
    }

    // Page size in points, turned as the page is shown.
    private boolean turned() {
        return document.getPage(index).getRotation() % 180 != 0;
    }

    @Implementation
    protected int getWidth() {
        PDPage page = document.getPage(index);
        return (int) (turned() ? page.getCropBox().getHeight() : page.getCropBox().getWidth());
    }

    @Implementation
    protected int getHeight() {
        PDPage page = document.getPage(index);
        return (int) (turned() ? page.getCropBox().getWidth() : page.getCropBox().getHeight());
    }

    // Draws the page over the bitmap's pixels, scaled to fill destClip (the whole bitmap when null);
    // a transform is not supported here.
    @Implementation
    protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) throws IOException {
        // The renderMode is ignored and the bitmap's config is not checked, where Android throws
        // IllegalArgumentException for an unknown mode or a bitmap that is not ARGB_8888.
        Rect clip = destClip != null ? destClip : new Rect(0, 0, destination.getWidth(), destination.getHeight());
        int width = clip.width();
        int height = clip.height();
        int[] pixels = new int[width * height];
        destination.getPixels(pixels, 0, width, clip.left, clip.top, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        float scale = Math.min((float) width / getWidth(), (float) height / getHeight());
        Graphics2D graphics = image.createGraphics();
        graphics.drawImage(new PDFRenderer(document).renderImage(index, scale, ImageType.ARGB), 0, 0, null);
        graphics.dispose();
        image.getRGB(0, 0, width, height, pixels, 0, width);
        destination.setPixels(pixels, 0, width, clip.left, clip.top, width, height);
    }

    /**
     * An empty close, so the page stays usable afterwards, unlike Android, where a closed page
     * throws IllegalStateException.
     */
    @Implementation
    protected void close() {
    }
}
