// Host stand-in: Robolectric has no PdfRenderer (its native part finds no pages), so this shadow of
// android.graphics.pdf.PdfRenderer hands the document on to PDFBox. Registered in robolectric.properties.
package host.robolectric;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    // The open document of each renderer, for its pages.
    static final Map<PdfRenderer, PDDocument> DOCUMENTS = Collections.synchronizedMap(new WeakHashMap<>());

    @RealObject
    private PdfRenderer realRenderer;
    private FileInputStream input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // The renderer owns the descriptor and closes it with this stream (closing the
        // ParcelFileDescriptor itself needs java.io opened to Robolectric on Java 17).
        this.input = new FileInputStream(input.getFileDescriptor());
        document = PDDocument.load(this.input);
        DOCUMENTS.put(realRenderer, document);
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<PdfRenderer.Page> constructor =
                PdfRenderer.Page.class.getDeclaredConstructor(PdfRenderer.class, int.class);
        constructor.setAccessible(true);
        // No range check or single-open-page rule here; Android's PdfRenderer throws for a bad
        // index or a page already open.
        return constructor.newInstance(realRenderer, index);
    }

    @Implementation
    protected void close() throws IOException {
        DOCUMENTS.remove(realRenderer);
        document.close();
        input.close();
    }
}
