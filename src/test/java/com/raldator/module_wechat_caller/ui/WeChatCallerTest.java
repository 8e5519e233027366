/*
 * Drives the caller module through Robolectric from the main screen's tools tab. A tile tap starts
 * the contact list, and a row's call button starts the call screen for that row. The hang-up
 * button then finishes the call screen. Each tap moves the shadow clock one second forward and
 * then runs pending main-looper work, so click guards that read that clock let the tap through.
 * The second test opens the list twice and checks that the static contact list keeps eight
 * entries, in the order of the CallerUtils arrays.
 */
package com.raldator.module_wechat_caller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vr9.cv62.tvl.MainActivity;

import app.wechat.caller.CallerUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public class WeChatCallerTest {

  /**
   * Moving the clock first puts consecutive taps a second apart on the shadow clock. Idling
   * afterwards runs whatever the click posted before the caller asserts.
   */
  static void tap(View view) {
    ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    view.performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  /**
   * Idles first so the RecyclerView has laid out its holders. findViewHolderForAdapterPosition
   * returns null for a position that is not laid out, and this line would then throw.
   */
  static View row(Activity list, int position) {
    shadowOf(Looper.getMainLooper()).idle();
    return ((RecyclerView) list.findViewById(R.id.rv_caller)).findViewHolderForAdapterPosition(position).itemView;
  }

  /**
   * Shows the tools tab, taps its second bottom tile and builds the list from the intent
   * MainActivity recorded. getNextStartedActivity consumes that intent, so it can be read only
   * once.
   */
  WeChatCallerMainActivity openFromTile() {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    tap(main.findViewById(com.vr9.cv62.tvl.R.id.tv_tab_tools));
    tap(main.findViewById(com.vr9.cv62.tvl.R.id.iv_bottom_two));
    return Robolectric.buildActivity(WeChatCallerMainActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().get();
  }

  @Test
  public void tileToTheCallScreenOfAChosenContact() throws Exception {
    WeChatCallerMainActivity list = openFromTile();
    // The list screen is expected to show its security notice.
    assertEquals(View.VISIBLE, list.findViewById(R.id.tvSecurity).getVisibility());
    View mum = row(list, 2);
    assertEquals("老妈", ((TextView) mum.findViewById(R.id.tv_name)).getText().toString());
    // The call button's intent carries the row's adapter position under the "position" extra, here
    // 2.
    tap(mum.findViewById(R.id.rtl_call));
    Intent call = shadowOf(list).getNextStartedActivity();
    assertEquals(2, call.getIntExtra("position", -1));
    // A second tap within 500 ms opens nothing more.
    mum.findViewById(R.id.rtl_call).performClick();
    assertNull(shadowOf(list).getNextStartedActivity());

    // The call screen is built from that same intent, so it reads position 2 and shows the same
    // contact. getCreatedFromResId tells which resource the avatar drawable came from.
    WeChatActivity screen = Robolectric.buildActivity(WeChatActivity.class, call).setup().get();
    assertEquals("老妈", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
    assertEquals(R.mipmap.ic_wecaht_caller_big_people_3, shadowOf(
        ((ImageView) screen.findViewById(R.id.iv_big_avatar)).getDrawable()).getCreatedFromResId());
    // Hang-up is expected to finish the call screen.
    tap(screen.findViewById(R.id.tv_hang_up));
    assertTrue(screen.isFinishing());
  }

  @Test
  public void listIsFilledOnceInOrder() {
    // The list activity is rebuilt on each visit, but the static contacts list must still hold
    // exactly eight entries. A second fill would show up as sixteen.
    for (int visit = 0; visit < 2; visit++) {
      WeChatCallerMainActivity list = openFromTile();
      assertEquals(8, CallerUtils.contacts.size());
      assertEquals(8, ((RecyclerView) list.findViewById(R.id.rv_caller)).getAdapter().getItemCount());
      for (int i = 0; i < 8; i++) {
        // Entry i pairs the i-th name, small avatar and big avatar of the CallerUtils arrays.
        assertEquals(CallerUtils.names[i], CallerUtils.contacts.get(i).name);
        assertEquals(CallerUtils.avatars[i], CallerUtils.contacts.get(i).avatarRes);
        assertEquals(CallerUtils.bigAvatars[i], CallerUtils.contacts.get(i).bigAvatarRes);
      }
      // The first row renders entry 0's name and small avatar.
      View first = row(list, 0);
      assertEquals("老婆", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
      assertEquals(R.mipmap.ic_wecaht_caller_people_1, shadowOf(
          ((ImageView) first.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
    }
  }
}
