/*
 * Drives the app's screens under Robolectric. Each test builds an activity and runs the main
 * looper until idle. It then walks the content view tree for buttons, web views, grids or icon
 * cells, clicks them or presses keys, and reads what the shadows recorded: the class of the next
 * started Intent, the last URL a WebView loaded, and the latest dialog. Ads appear as AlertDialogs
 * whose positive button must be pressed before the screen behind them starts.
 */
package com.fc2.web.takemovies.luxortemple1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.millennialmedia.android.MMAdView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.maru.mrd.IconCell;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static <T extends Activity> T open(Class<T> type) {
        // setup() runs create, start, resume and makes the window visible. Idling the looper then
        // runs work the activity posted, so views and callbacks are settled before any assertion.
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A depth-first, pre-order walk, so matches come back in layout order. The tests rely on that
     * when they pick buttons by index, such as get(1) for the map and get(4) for image search. A
     * matching ViewGroup is added and its children are still searched.
     */
    private static <T extends View> List<T> views(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                views(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static <T extends View> List<T> views(Activity activity, Class<T> type) {
        // android.R.id.content holds the layout given to setContentView, so the window's decor
        // views are not searched.
        return views(activity.findViewById(android.R.id.content), type, new ArrayList<T>());
    }

    private static Class<?> started(Activity activity) {
        // getNextStartedActivity consumes the Intent, so each click is checked only against the
        // start it caused. It gives null when nothing started, which the null entries in clickEach
        // expect.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : shadowOf(intent).getIntentClass();
    }

    private static String loaded(Activity activity) {
        // Takes the first WebView. A screen without one throws IndexOutOfBoundsException.
        return shadowOf(views(activity, WebView.class).get(0)).getLastLoadedUrl();
    }

    /** Clicks each button of a menu as a user would and checks the screen that it opens. */
    private static void clickEach(Class<? extends Activity> menu, Class<?>... opens) {
        Activity activity = open(menu);
        List<Button> buttons = views(activity, Button.class);
        // An added or removed button fails here, before any click, because counts must match
        // exactly.
        assertEquals(opens.length, buttons.size());
        for (int i = 0; i < opens.length; i++) {
            buttons.get(i).performClick();
            // The button's label is the failure message, naming the button that opened the wrong
            // screen.
            assertEquals(buttons.get(i).getText().toString(), opens[i], started(activity));
        }
    }

    /** Presses the positive button of the dialog on screen: an ad's Close, or the exit dialog's yes. */
    private static void pressPositiveOfLatestDialog() {
        // The first idle lets a posted dialog show. The one after the click runs what the click
        // posted, such as the dismiss listener and the start of the next screen.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int color(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void topMenuShowsBannerIconsAndButtonsAndLoadsIconsWhileResumed() {
        // The controller is kept so the test can pause the activity later.
        ActivityController<ControlActivities> controller = Robolectric.buildActivity(ControlActivities.class).setup();
        ControlActivities activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.adView) instanceof MMAdView);
        assertEquals(6, views(activity, Button.class).size());
        List<IconCell> cells = views(activity, IconCell.class);
        assertEquals(3, cells.size());

        int first = color(cells.get(0));
        // idleFor advances the paused looper's clock and runs tasks that fall due. After 60
        // simulated seconds, the first cell's background color must differ, showing a reload ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        int refreshed = color(cells.get(0));
        assertNotEquals(first, refreshed);

        // While paused, another 120 seconds must leave the color unchanged, so reloading stops
        // when the activity is not resumed.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals(refreshed, color(cells.get(0)));
    }

    @Test
    public void menusOpenTheirScreens() {
        // the map and image-search buttons open theirs only after an ad (tests below)
        clickEach(ControlActivities.class, HelloGridView.class, null, Activity2.class,
                GameMenuConActivity1.class, null, TodayNewsCon1.class);
        // The game menu must have exactly six buttons, opening these screens in this order.
        clickEach(GameMenuConActivity1.class, PazzleGameActivity.class, PazzleGameActivity2.class,
                PazzleGameActivity3.class, PazzleGameActivity4.class, GameBlockSP1.class, GameBlockTB1.class);
        clickEach(TodayNewsCon1.class, NewsGoogle.class, NewsYahoo.class, NewsNikkei.class,
                NewsMainichi.class, NewsAsahi.class, NewsLivedoor.class);
    }

    @Test
    public void mapButtonShowsTheInterstitialAndItsCloseOpensTheMap() {
        ControlActivities menu = open(ControlActivities.class);
        views(menu, Button.class).get(1).performClick();
        // No activity starts on the click itself. It starts only once the dialog's positive button
        // is pressed.
        assertNull(started(menu));
        pressPositiveOfLatestDialog();
        assertEquals(HtmlViewActivity.class, started(menu));
        // Robolectric does not launch started activities, so the map screen is built separately to
        // check the asset it loads.
        assertEquals("file:///android_asset/jp_maporgn.html", loaded(open(HtmlViewActivity.class)));
    }

    @Test
    public void imageSearchShowsTheAdThenTheSearchPageWhereBackStepsBackFirst() {
        ControlActivities menu = open(ControlActivities.class);
        views(menu, Button.class).get(4).performClick();
        assertNull(started(menu));
        pressPositiveOfLatestDialog();
        assertEquals(HtmlViewActivityUrl1.class, started(menu));

        HtmlViewActivityUrl1 search = open(HtmlViewActivityUrl1.class);
        WebView web = views(search, WebView.class).get(0);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.google.co.jp/search?"));
        // The shadow's canGoBack decides the answer. With history, Back must call goBack once and
        // keep the activity. Without it, Back must finish the screen.
        shadowOf(web).setCanGoBack(true);
        pressBack(search);
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(search.isFinishing());
        shadowOf(web).setCanGoBack(false);
        pressBack(search);
        assertTrue(search.isFinishing());
    }

    private static void pressBack(Activity activity) {
        // Both down and up are sent, because a screen may handle Back on either event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backOnGamesAndGamesMenuAsksBeforeLeaving() {
        Class<?>[] screens = {GameMenuConActivity1.class, PazzleGameActivity.class, PazzleGameActivity2.class,
                PazzleGameActivity3.class, PazzleGameActivity4.class, GameBlockSP1.class, GameBlockTB1.class};
        for (Class<?> screen : screens) {
            Activity activity = open(screen.asSubclass(Activity.class));
            pressBack(activity);
            // Each screen is opened fresh. Back must raise a dialog: its negative button keeps the
            // screen, and a second Back followed by the positive button finishes it.
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertFalse(screen.getSimpleName(), activity.isFinishing());
            pressBack(activity);
            pressPositiveOfLatestDialog();
            assertTrue(screen.getSimpleName(), activity.isFinishing());
        }
    }

    @Test
    public void newsScreensLoadTheirOwnSites() {
        // Only a host fragment is matched, so a change of scheme or path still passes.
        assertTrue(loaded(open(NewsGoogle.class)).contains("news.google."));
        assertTrue(loaded(open(NewsYahoo.class)).contains("news.yahoo."));
        assertTrue(loaded(open(NewsNikkei.class)).contains("nikkeibp."));
        assertTrue(loaded(open(NewsMainichi.class)).contains("mainichi."));
        assertTrue(loaded(open(NewsLivedoor.class)).contains("livedoor."));
    }

    @Test
    public void picturesAndAboutPage() {
        GridView grid = views(open(HelloGridView.class), GridView.class).get(0);
        // A GridView creates children only for visible positions, so this also requires every
        // picture cell to fit on the test screen.
        assertEquals(HelloGridView.PICTURES.length, grid.getChildCount());
        Activity2 about = open(Activity2.class);
        assertEquals(about.getString(R.string.about_text), views(about, TextView.class).get(0).getText().toString());
    }

    @Test
    public void gameAndMapScreensLoadPagesThatTheAppShips() throws Exception {
        Class<?>[] screens = {PazzleGameActivity.class, PazzleGameActivity2.class, PazzleGameActivity3.class,
                PazzleGameActivity4.class, GameBlockSP1.class, GameBlockTB1.class, HtmlViewActivity.class};
        String[] pages = {"gamesp/15-puzzle104.html", "game/15-puzzle104.html", "gamesp/sinsui.html",
                "game/sinsui.html", "nikkeisoft/block_game/block.html", "nikkeisoft/block_game_nex7/block.html",
                "jp_maporgn.html"};
        for (int i = 0; i < screens.length; i++) {
            Activity activity = open(screens[i].asSubclass(Activity.class));
            assertEquals("file:///android_asset/" + pages[i], loaded(activity));
            // Opening the asset throws if the page is missing. The page must also contain an
            // element whose id is text.
            String page = new String(activity.getAssets().open(pages[i]).readAllBytes(), "UTF-8");
            assertTrue(pages[i], page.contains("id=\"text\""));
        }
    }
}
