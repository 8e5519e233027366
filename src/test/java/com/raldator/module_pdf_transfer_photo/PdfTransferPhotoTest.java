/*
 * Robolectric tests for the PDF-to-image flow: the file list grouped by source folder, conversion
 * of a PDF into one tall PNG saved under shard/ with a Realm record, the save screen, the records
 * list and the image detail screen. setUp writes four real PDFs with PDFBox under the shadow
 * external storage, each with its own modified time, so the list's newest-first order is known:
 * report, plan, ticket, menu. Work on background threads is awaited by polling the main looper,
 * and clicks go through a helper that resets PdfUtils.lastClickTime first. Results are checked as
 * toasts, started intents, files on disk and Realm rows.
 */
package com.raldator.module_pdf_transfer_photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.raldator.module_pdf_transfer_photo.ui.ImageDetailActivity;
import com.raldator.module_pdf_transfer_photo.ui.ImageRecordActivity;
import com.raldator.module_pdf_transfer_photo.ui.PDFPhotoAllFileActivity;
import com.raldator.module_pdf_transfer_photo.ui.SaveSuccessActivity;
import com.raldator.module_pdf_transfer_photo.ui.bean.PDFTransferPhotoFileInfo;
import com.yanzhenjie.recyclerview.SwipeMenuLayout;

import app.pdf.share.PdfUtils;
import io.realm.Realm;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.function.BooleanSupplier;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class PdfTransferPhotoTest {
  /**
   * Files under the shadow external storage root, rewritten before each test.
   */
  File ext, report, plan, ticket, menu;

  @Before
  public void pdfs() throws Exception {
    ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    ext = Environment.getExternalStorageDirectory();
    // A base time plus 4, 3, 2 and 1 minutes, so report is newest and menu oldest.
    long t = 1_700_000_000_000L;
    report = pdf("Download/report.pdf", 3, t + 240_000);
    plan = pdf("DingTalk/plan.pdf", 1, t + 180_000);
    ticket = pdf("tencent/QQfile_recv/ticket.pdf", 1, t + 120_000);
    menu = pdf("tencent/MicroMsg/Download/menu.pdf", 1, t + 60_000);
  }

  // A real PDF of 300x400 pt pages, each a band of its own colour (no text: PDFBox's font scan is slow).
  File pdf(String path, int pages, long time) throws Exception {
    // Paths are relative to external storage; the parent folders are made as needed.
    File f = new File(ext, path);
    f.getParentFile().mkdirs();
    try (PDDocument doc = new PDDocument()) {
      for (int i = 0; i < pages; i++) {
        PDPage page = new PDPage(new PDRectangle(300, 400));
        doc.addPage(page);
        try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
          // The red channel is 0.1, 0.5 and 0.9 on pages 0 to 2, which the PNG check reads back.
          cs.setNonStrokingColor(0.1f + 0.4f * i, 0.4f, 0.8f);
          // A band with a 20 pt margin on each side, so the page centre is inside it.
          cs.addRect(20, 20, 260, 360);
          cs.fill();
        }
      }
      doc.save(f);
    }
    // The modified time decides where the file sorts in the list.
    f.setLastModified(time);
    return f;
  }

  static void idle() {
    // 20 ms of looper time runs whatever the threads have posted back.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
  }

  // Render, capture and save run on threads that hand back to the main looper: run it until done.
  static void await(BooleanSupplier done) throws InterruptedException {
    // The bound is wall-clock time because real threads do the work; if it passes, the final
    // assertion fails.
    long end = System.currentTimeMillis() + 60_000;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      Thread.sleep(15);
      idle();
    }
    assertTrue(done.getAsBoolean());
  }

  static void click(View v) {
    // With the last-click time at zero, every click measures against zero instead of the previous
    // click.
    PdfUtils.lastClickTime = 0;
    // performClick returns true only if a click listener ran, so a missing handler fails here.
    assertTrue(v.performClick());
    idle();
  }

  static View find(Activity a, int id) {
    return a.getWindow().getDecorView().findViewById(id);
  }

  static View row(RecyclerView list, int position) {
    // Only laid-out rows have a view holder; a position off screen gives null.
    return list.findViewHolderForAdapterPosition(position).itemView;
  }

  // Opens the row's right swipe menu (the row's last child: left menu, content, right menu) and taps
  // its item.
  static void menu(RecyclerView list, int position, int item) {
    SwipeMenuLayout layout = (SwipeMenuLayout) row(list, position);
    // A duration of 0 opens the menu at once.
    layout.smoothOpenRightMenu(0);
    idle();
    // The item is a button index: in the file list 0 shares and 1 deletes; in the records list 1
    // renames and 2 deletes.
    click(((ViewGroup) layout.getChildAt(layout.getChildCount() - 1)).getChildAt(item));
  }

  // The row as the adapter made it, inside the swipe layout's content frame.
  static View content(RecyclerView list, int position) {
    return ((ViewGroup) ((ViewGroup) row(list, position)).getChildAt(1)).getChildAt(0);
  }

  // The latest toast's words: utilcode's ToastUtils shows its own view with android:id/message.
  static String toast() {
    String text = ShadowToast.getTextOfLatestToast();
    // Falls back to the toast's own view when the shadow holds no text for it.
    return text != null ? text
        : ((TextView) ShadowToast.getLatestToast().getView().findViewById(android.R.id.message)).getText().toString();
  }

  static String text(Activity a, int id) {
    return ((TextView) find(a, id)).getText().toString();
  }

  // The list as the scan leaves it: the licence refuses, so the test goes on where a pass would:
  // the scan dialog shown, addFileInfo for each PDF found, then uiHandler message 1.
  PDFPhotoAllFileActivity list(File... found) {
    PDFPhotoAllFileActivity a = Robolectric.buildActivity(PDFPhotoAllFileActivity.class,
        new Intent().putExtra("security", "some-secret")).setup().get();
    assertEquals(View.VISIBLE, a.findViewById(R.id.csl_error).getVisibility());
    assertNull(a.fileAdapter);
    // The test hides the error and sets the title as a passing check would before scanning.
    a.findViewById(R.id.csl_error).setVisibility(View.GONE);
    a.detailTitleView.setText("PDF转图片");
    a.showProductionDialog();
    // Scan order is menu, ticket, report, plan; the list must still come out newest first.
    for (File f : found.length > 0 ? found : new File[] {menu, ticket, report, plan}) {
      a.addFileInfo(f);
    }
    // Message 1 ends the scan: the dialog closes and the lists are built.
    a.uiHandler.sendEmptyMessage(1);
    idle();
    assertFalse(a.layer.isShow());
    return a;
  }

  static Intent convert(PDFPhotoAllFileActivity a, int position) throws InterruptedException {
    // The convert icon starts rendering, capture and save.
    click(row(a.pdfRecyclerView, position).findViewById(R.id.iv_compression));
    // Done when the save screen has been started; the progress dialog must be gone by then.
    await(() -> shadowOf(a).peekNextStartedActivity() != null);
    assertFalse(a.progressLayer.isShow());
    return shadowOf(a).getNextStartedActivity();
  }

  static List<PDFTransferPhotoFileInfo> records() {
    // Every image record in the default Realm, newest first as the tests read them.
    return PDFTransferPhotoFileInfo.queryAll(Realm.getDefaultInstance());
  }

  // Two saved images: report.png from the "all" tab, then menu.png from the WeChat tab.
  Intent[] twoImages() throws Exception {
    // Row 0 of the first tab is report.pdf, the newest.
    PDFPhotoAllFileActivity a = list();
    Intent first = convert(a, 0);
    // In this tab menu.pdf is the only file, so row 0 again.
    click(a.wechatTab);
    return new Intent[] {first, convert(a, 0)};
  }

  File shard(String name) {
    // Images are saved in shard/ under external storage.
    return new File(ext, "shard/" + name);
  }

  @Test
  public void convertSavesImageRecordAndOpensSaveScreen() throws Exception {
    PDFPhotoAllFileActivity a = list();
    // Row 0 is report.pdf, the newest file.
    assertEquals("report.pdf", ((TextView) row(a.pdfRecyclerView, 0).findViewById(R.id.tv_name)).getText());
    // Cancel in the progress dialog before the pages come back: once they are laid out, nothing
    // is captured or saved.
    row(a.pdfRecyclerView, 0).findViewById(R.id.iv_compression).performClick();
    // Cancel is clicked before the looper runs, so the pages have not come back yet.
    click(find(a, R.id.tv_transform_cancel));
    // Once the render has filled ratio, 30 more rounds let any leftover work run; still nothing
    // may be saved or opened.
    await(() -> !a.ratio.isEmpty());
    for (int i = 0; i < 30; i++) {
      Thread.sleep(10);
      idle();
    }
    assertFalse(shard("report.png").exists());
    assertNull(shadowOf(a).getNextStartedActivity());

    // The write fails (a plain file stands where the shard folder goes): the failure toast, no
    // record, nothing opened.
    assertTrue(shard("").createNewFile());
    click(row(a.pdfRecyclerView, 0).findViewById(R.id.iv_compression));
    await(() -> "存入相册失败".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(a.progressLayer.isShow());
    assertNull(shadowOf(a).getNextStartedActivity());
    assertEquals(0, records().size());
    // The blocking file is removed so the next conversion can save.
    assertTrue(shard("").delete());

    Intent saved = convert(a, 0);
    assertEquals(SaveSuccessActivity.class.getName(), saved.getComponent().getClassName());
    assertEquals("report.png", saved.getStringExtra("fileName"));
    // The three 300x400 pt pages stacked, 960 px wide at xxhdpi: 3840 high, past the screen's
    // drawing cache, each page in its own colour.
    Bitmap png = BitmapFactory.decodeStream(new FileInputStream(shard("report.png")));
    // 300 pt × 3.2 = 960 px wide, and 3 × 400 pt × 3.2 = 3840 px high.
    assertEquals(960, png.getWidth());
    assertEquals(3840, png.getHeight());
    for (int i = 0; i < 3; i++) {
      // Page i's centre is at y = 640 + 1280 × i; expected red is 26, 128 and 230, within 3.
      assertEquals(Math.round((0.1f + 0.4f * i) * 255), Color.red(png.getPixel(480, 640 + 1280 * i)), 3);
    }
    PDFTransferPhotoFileInfo record = records().get(0);
    assertEquals(32, record.getType());
    assertEquals("report.png", record.realmGet$fileName());
    // 300 and 1200 are the page width and three pages' summed height in points, the same at mdpi.
    assertEquals("300:1200", record.getThumbnail());

    SaveSuccessActivity s = Robolectric.buildActivity(SaveSuccessActivity.class, saved).setup().get();
    assertEquals("report.png", text(s, R.id.tv_title));
    // The share starts a chooser; the wrapped send intent carries a content URI, not a file path.
    click(s.shareWordView);
    Intent share = shadowOf(s).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    // Back from the save screen opens the image detail screen.
    click(s.backToFileView);
    assertEquals(ImageDetailActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
  }

  // Below 256 dpi the pages render at their own size.
  @Test
  @Config(qualifiers = "mdpi")
  public void convertBelow256Dpi() throws Exception {
    // At mdpi the name and thumbnail match those at xxhdpi.
    assertEquals("report.png", convert(list(), 0).getStringExtra("fileName"));
    assertEquals("300:1200", records().get(0).getThumbnail());
  }

  @Test
  public void swipeShareAndDeleteUpdateEveryList() throws Exception {
    PDFPhotoAllFileActivity a = list();
    // Row 2 is ticket.pdf, third newest.
    assertEquals("ticket.pdf", ((TextView) row(a.pdfRecyclerView, 2).findViewById(R.id.tv_name)).getText());
    menu(a.pdfRecyclerView, 2, 0);
    Intent share = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().startsWith("content://"));

    // Delete asks for confirmation; the file is removed only after tv_sure.
    menu(a.pdfRecyclerView, 2, 1);
    click(find(a, R.id.tv_sure));
    assertFalse(ticket.exists());
    // The deleted file leaves the total and its own tab's count, and the shown list.
    assertEquals("全部(3)", a.allFileCountView.getText());
    assertEquals("QQ(0)", a.qqCountView.getText());
    assertEquals(3, a.pdfRecyclerView.getAdapter().getItemCount());
    click(a.qqTab);
    assertEquals(View.VISIBLE, a.noDataView.getVisibility());
    // The last file of a tab: its row goes too.
    click(a.dingtalkTab);
    // plan.pdf is this tab's only file.
    menu(a.pdfRecyclerView, 0, 1);
    click(find(a, R.id.tv_sure));
    assertEquals(0, a.pdfRecyclerView.getChildCount());
  }

  @Test
  public void saveScreenRenameRules() throws Exception {
    Intent[] saved = twoImages();
    SaveSuccessActivity s = Robolectric.buildActivity(SaveSuccessActivity.class, saved[1]).setup().get();
    assertEquals("menu.png", text(s, R.id.tv_title));
    // The rename field starts with the current name, extension included.
    click(s.editWordView);
    EditText title = (EditText) find(s, R.id.etFileTitle);
    assertEquals("menu.png", title.getText().toString());
    // Blank input only toasts.
    title.setText("  ");
    click(find(s, R.id.ivSure));
    assertEquals("请输入文件名称", toast());
    // A name already used by another image is refused.
    title.setText("report.png");
    click(find(s, R.id.ivSure));
    assertEquals("该名称已存在", toast());
    // ".png" is added, so "report" clashes too; menu.png keeps its name.
    title.setText("report");
    click(find(s, R.id.ivSure));
    assertTrue(shard("menu.png").exists());

    // A free name gains ".png" and renames both the file and its record.
    title.setText("lunch");
    click(find(s, R.id.ivSure));
    assertEquals("lunch.png", text(s, R.id.tv_title));
    assertTrue(shard("lunch.png").exists());
    assertFalse(shard("menu.png").exists());
    PDFTransferPhotoFileInfo record = records().get(0);
    assertEquals("lunch.png", record.realmGet$fileName());
    assertEquals(shard("lunch.png").getPath(), record.getLocalPathOrEmpty());
    // Lets the work posted by the rename finish before the test ends.
    idle();
  }

  @Test
  public void recordsDeleteByMenuAndDetail() throws Exception {
    twoImages();
    ImageRecordActivity r = Robolectric.buildActivity(ImageRecordActivity.class).setup().get();
    // Two records, newest first, so menu.png is row 0.
    assertEquals(2, r.recordList.getAdapter().getItemCount());
    assertEquals("menu.png", ((TextView) row(r.recordList, 0).findViewById(R.id.tv_name)).getText());

    // Item 2 deletes; after confirming, the file and its record are gone and the list shrinks.
    menu(r.recordList, 0, 2);
    click(find(r, R.id.tv_sure));
    assertFalse(shard("menu.png").exists());
    assertEquals(1, records().size());
    assertEquals(1, r.recordList.getAdapter().getItemCount());

    click(content(r.recordList, 0));
    Intent open = shadowOf(r).getNextStartedActivity();
    ImageDetailActivity d = Robolectric.buildActivity(ImageDetailActivity.class, open).setup().get();
    // The image loads off the main thread, so the test waits for it first.
    await(() -> d.ivImage.getDrawable() != null);
    click(d.tvDelete);
    click(find(d, R.id.tv_sure));
    // Deleting from the detail screen returns result code 1006 to the list.
    assertEquals(1006, shadowOf(d).getResultCode());
    assertFalse(shard("report.png").exists());
    assertEquals(0, records().size());
    // Passing that result to the list screen makes it reload, leaving it empty.
    shadowOf(r).receiveResult(open, 1006, null);
    assertEquals(0, r.recordList.getAdapter().getItemCount());
    assertEquals(View.VISIBLE, r.tvNoData.getVisibility());
  }

  static List<String> names(List<PDFTransferPhotoFileInfo> infos) {
    return infos.stream().map(PDFTransferPhotoFileInfo::getFilePathOrEmpty).collect(Collectors.toList());
  }

  @Test
  public void rulesGroupingOrderClashAndRecordErrors() throws Exception {
    // Files under Android/data join the same groups; their older times sort them last.
    File mm = pdf("Android/data/com.tencent.mm/MicroMsg/Download/bill.pdf", 1, 1_600_000_000_000L);
    File mqq = pdf("Android/data/com.tencent.mobileqq/Tencent/form.pdf", 1, 1_600_000_060_000L);
    PDFPhotoAllFileActivity a = list(mm, menu, mqq, ticket, report, plan);
    // Six in all; menu with bill, ticket with form, and plan alone make up the three tabs.
    assertEquals("全部(6)微信(2)QQ(2)钉钉(1)", "" + a.allFileCountView.getText() + a.wechatCountView.getText()
        + a.qqCountView.getText() + a.dingtalkCountView.getText());
    // Newest first: the four setUp files, then form, a minute newer than bill.
    assertEquals(Arrays.asList("report.pdf", "plan.pdf", "ticket.pdf", "menu.pdf", "form.pdf", "bill.pdf"), names(a.files));
    assertEquals(Arrays.asList("menu.pdf", "bill.pdf"), names(a.wechatFiles));
    assertEquals(Arrays.asList("ticket.pdf", "form.pdf"), names(a.qqFiles));
    click(a.dingtalkTab);
    assertEquals("plan.pdf", ((TextView) row(a.pdfRecyclerView, 0).findViewById(R.id.tv_name)).getText());

    // Many files of equal dates sort newest first, each date's files in scan order.
    int[] minutes = {2, 1, 1, 0, 1, 2, 0, 0, 1, 2, 2, 0, 1, 0, 1, 0, 2, 1, 0, 0, 1, 1, 2, 1, 1, 1, 1, 1, 2, 1, 0, 0};
    File[] many = new File[minutes.length];
    for (int i = 0; i < many.length; i++) {
      many[i] = new File(ext, "Download/p" + i + ".pdf");
      // Empty files suffice, since list() only hands them to addFileInfo.
      assertTrue(many[i].createNewFile());
      many[i].setLastModified(1_600_000_000_000L + minutes[i] * 60_000L);
    }
    // Minute 2 first occurs at indices 0 and 5, so p0 then p5 shows ties keep scan order.
    assertEquals(Arrays.asList("p0.pdf", "p5.pdf"), names(list(many).files).subList(0, 2));

    // A name already in the shard folder gets "(1)".
    shard("").mkdirs();
    // report.png is taken, so saving report.pdf must pick another name.
    assertTrue(shard("report.png").createNewFile());
    a.currentFileInfo = a.files.get(0);
    // The callback does nothing; only the chosen imageName is checked.
    a.new ShardImageSaver(a).saveImage(path -> { });
    assertEquals("report(1).png", a.imageName);

    // Records rename: a used name is refused, a given ".png" is kept, the renamed row is newest.
    shard("report.png").delete();
    twoImages();
    ImageRecordActivity r = Robolectric.buildActivity(ImageRecordActivity.class).setup().get();
    // Row 1 is report.png, the older record; item 1 renames.
    menu(r.recordList, 1, 1);
    EditText title = (EditText) find(r, R.id.etFileTitle);
    title.setText("menu.png");
    click(find(r, R.id.ivSure));
    assertEquals("该名称已存在", toast());
    // "menu" becomes menu.png, which exists, so report.png stays.
    title.setText("menu");
    click(find(r, R.id.ivSure));
    assertTrue(shard("report.png").exists());
    // A name already ending in ".png" is kept as given, not doubled.
    title.setText("trip.png");
    click(find(r, R.id.ivSure));
    assertTrue(shard("trip.png").exists());
    // The renamed record moves to the top of the list.
    assertEquals(Arrays.asList("trip.png", "menu.png"), names(records()));
    click(content(r.recordList, 0));
    // The detail intent carries the record under "scannerImg".
    PDFTransferPhotoFileInfo opened = shadowOf(r).getNextStartedActivity().getParcelableExtra("scannerImg");
    assertEquals("trip.png", opened.getFilePathOrEmpty());

    // A record whose file is gone: its row only toasts; its detail removes it and closes.
    assertTrue(shard("menu.png").delete());
    // Row 1 is now menu.png, whose file was deleted.
    click(content(r.recordList, 1));
    assertEquals("图片不存在或者已删除！", toast());
    assertNull(shadowOf(r).getNextStartedActivity());
    // A detail screen opened on that record deletes it and finishes at once.
    ImageDetailActivity d = Robolectric.buildActivity(ImageDetailActivity.class,
        new Intent().putExtra("scannerImg", records().get(1))).setup().get();
    assertTrue(d.isFinishing());
    assertEquals(Arrays.asList("trip.png"), names(records()));
  }
}
