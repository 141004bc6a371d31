/*
 * Tests the park screen's Foursquare features with Robolectric: the venue's header photo, the tips
 * (comments) page, signing in, posting a tip, and the photo gallery. Each test first resets the
 * DataManager singleton. It then opens the park list and waits for its grid to fill before
 * starting ParkInfoActivity for one park id. Every wait goes through AppTestSupport.waitFor, which
 * turns the main looper until a condition holds. An OAuth token comes from one of three places:
 * the sign-in dialog's web view, the authorize and code exchange run directly over
 * HttpURLConnection, or a value written straight into the settings.
 */
package com.alveza.paris.garden;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.alveza.paris.garden.data.DataManager;
import com.alveza.paris.garden.foursquare.FoursquareOAuthDialog;
import com.alveza.paris.garden.ui.indicator.CirclePageIndicator;

import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The Foursquare jobs of the park screen against the stand-in API and sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FoursquareJobsTest {

    /**
     * Prefix of every expected photo URL; the next path segment is either a size such as "NxN" or
     * "original", followed by the file name.
     */
    private static final String PHOTOS = "https://irs0.4sqi.net/img/general/";

    /**
     * Kept after the park screen opens, because the header-photo test also checks the list's own
     * rows.
     */
    private ParkListActivity mList;
    private ParkInfoActivity mActivity;

    /**
     * A fresh singleton per test means getInstance builds a new DataManager bound to this test's
     * application, so no venue or helper from an earlier test is reused.
     */
    @Before
    public void setUp() throws Exception {
        AppTestSupport.resetDataManager();
    }

    /** Starts the app from its list, as a user does, then the park screen of the given park. */
    private ParkInfoActivity openFromList(int parkId) throws Exception {
        // The venue picture's tag only becomes non-null for a venue with a photo; for a venue
        // without one this wait would fail with an AssertionError after 20 seconds, which is why
        // such parks use openWithoutPhoto instead.
        openWithoutPhoto(parkId);
        // The header picture's tag is set once the venue is there.
        AppTestSupport.waitFor(() -> mActivity.findViewById(R.id.venue_picture).getTag() != null);
        return mActivity;
    }

    /**
     * setup() takes the list through create, start and resume, so its loaders begin at once.
     */
    private void openWithoutPhoto(int parkId) throws Exception {
        mList = Robolectric.buildActivity(ParkListActivity.class).setup().get();
        GridView grid = (GridView) mList.findViewById(R.id.park_gridview);
        // The park screen is only started once the grid has at least one row, so the list's
        // loading has finished first.
        AppTestSupport.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        Intent intent = new Intent(mList, ParkInfoActivity.class).putExtra(ParkInfoActivity.EXTRA_PARK_ID, parkId);
        mActivity = Robolectric.buildActivity(ParkInfoActivity.class, intent).setup().get();
    }

    /** Opens the gallery that the intent asks for, and waits for its first page. */
    private static ViewPager openGallery(Intent intent) throws Exception {
        // Robolectric records a started activity without launching it, so the test builds the
        // gallery itself from the captured intent.
        ParkGalleryActivity gallery = Robolectric.buildActivity(ParkGalleryActivity.class, intent).setup().get();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.park_gallery_viewpager);
        // A child in the pager means its adapter has built at least the first page's view.
        AppTestSupport.waitFor(() -> pager.getChildCount() > 0);
        return pager;
    }

    /**
     * Item 1 of the park pager holds the tips list; the wait needs at least one tip, so a venue
     * with no tips would time out here.
     */
    private ListView showComments() throws Exception {
        ((ViewPager) mActivity.findViewById(R.id.park_info_viewpager)).setCurrentItem(1);
        ListView list = (ListView) mActivity.findViewById(R.id.park_comment_list);
        AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    /**
     * The first click only reveals the message box when a token is stored; without one, the
     * visibility check fails.
     */
    private String sendComment(String comment) throws Exception {
        mActivity.findViewById(R.id.park_comment_add).performClick();
        EditText box = (EditText) mActivity.findViewById(R.id.park_comment_add_editext);
        assertEquals(View.VISIBLE, box.getVisibility());
        box.setText(comment);
        // Clearing the recorded toasts makes the count and the latest text refer to this send
        // only.
        ShadowToast.reset();
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The wait skips the "sending" toast and returns on the first toast that reports a result,
        // such as comment_sent, comment_error_length, or comment_error with a status code.
        AppTestSupport.waitFor(() -> ShadowToast.shownToastCount() > 0 && !mActivity.getString(R.string.comment_sending)
                .equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Plays the web view: follows the sign-in page to the callback URL it ends on. */
    private static String callbackOf(String authorizeUrl) throws Exception {
        // With redirects not followed, the Location header of the sign-in page's first redirect
        // can be read; getResponseCode is what sends the request. The result is null if that
        // answer carries no Location header.
        HttpURLConnection page = (HttpURLConnection) new URL(authorizeUrl).openConnection();
        page.setInstanceFollowRedirects(false);
        page.getResponseCode();
        return page.getHeaderField("Location");
    }

    /**
     * Writes the token straight into the settings, skipping the sign-in dialog; a test can store
     * an invalid value this way too.
     */
    private void storeToken(String token) {
        DataManager.getInstance(RuntimeEnvironment.getApplication()).getSettings().setOAuthTokenKey(token);
    }

    private static boolean showsAPhoto(ImageView image) {
        return image.getDrawable() != null
                && image.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    /**
     * Native graphics mode makes real drawing and measuring happen, which the grid rows below rely
     * on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void venuePhotoIsTheHeaderPictureWithItsUrlAsTagAndTheTopRowsPicture() throws Exception {
        openFromList(1);
        // The tag's size segment repeats park_info_size twice; for example, with a size of 300 px
        // the tag is the prefix + "300x300/lux1.png".
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.park_info_size);
        assertEquals(PHOTOS + size + "x" + size + "/lux1.png", mActivity.findViewById(R.id.venue_picture).getTag());
        ImageView picture = (ImageView) mActivity.findViewById(R.id.venue_picture);
        // The tag is set before the image arrives, so the test waits until a Picasso-set drawable
        // is actually in place.
        AppTestSupport.waitFor(() -> showsAPhoto(picture));
        // The list's top rows, the first one included, show their venue's photo (real drawing
        // here, so that the grid measures its rows as on a device).
        GridView grid = (GridView) mList.findViewById(R.id.park_gridview);
        AppTestSupport.waitFor(() -> showsAPhoto((ImageView) grid.getChildAt(0).findViewById(R.id.park_full_image))
                && showsAPhoto((ImageView) grid.getChildAt(1).findViewById(R.id.park_full_image)));
    }

    /**
     * Park 1's venue has three tips; dates are shown relative to now in French, and only a tip
     * that has a photo shows the picture view.
     */
    @Test
    public void commentsPageListsTheTipsNewestFirst() throws Exception {
        openFromList(1);
        ListView list = showComments();
        assertEquals(3, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Hugo Lefèvre", AppTestSupport.text(first, R.id.park_comment_username));
        assertEquals("Lyon, France", AppTestSupport.text(first, R.id.park_comment_user_info));
        assertEquals("Les chaises vertes autour du grand bassin, un classique.", AppTestSupport.text(first, R.id.park_comment_text));
        assertEquals("il y a 2 jours", AppTestSupport.text(first, R.id.park_comment_date));
        assertEquals(View.GONE, first.findViewById(R.id.park_comment_picture).getVisibility());
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("il y a 1 mois", AppTestSupport.text(second, R.id.park_comment_date));
        assertEquals(View.VISIBLE, second.findViewById(R.id.park_comment_picture).getVisibility());
        assertEquals("il y a 1 an", AppTestSupport.text(list.getAdapter().getView(2, null, list), R.id.park_comment_date));
    }

    /**
     * Park 2 is opened with no token stored, so tapping "add" opens the sign-in dialog instead of
     * the message box.
     */
    @Test
    public void withoutATokenAddingSignsInThroughTheDialog() throws Exception {
        openFromList(2);
        showComments();
        mActivity.findViewById(R.id.park_comment_add).performClick();
        // One looper turn lets the fragment transaction that adds the dialog complete; the dialog
        // is found by its class name used as tag.
        AppTestSupport.waitFor(() -> true);
        FoursquareOAuthDialog dialog = (FoursquareOAuthDialog) mActivity.getSupportFragmentManager()
                .findFragmentByTag(FoursquareOAuthDialog.class.getName());
        WebView web = (WebView) dialog.getView().findViewById(R.id.foursquare_webview);
        AppTestSupport.waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The web view's last loaded URL is the authorize page; fetching it yields the callback
        // URL carrying the code.
        String callback = callbackOf(shadowOf(web).getLastLoadedUrl());
        assertTrue(callback.startsWith("http://callback.example/?code="));

        // Passing the callback to the dialog's WebViewClient plays the web view reaching it; a
        // true result means the client handles the URL itself.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        // Signing in is complete once a token is stored and the dialog has been removed.
        AppTestSupport.waitFor(() -> DataManager.getInstance(mActivity).getSettings().getOAuthTokenKey() != null
                && !dialog.isAdded());
        // Signed in, the tap now opens the message box.
        mActivity.findViewById(R.id.park_comment_add).performClick();
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.park_comment_add_editext).getVisibility());
    }

    /**
     * The token here comes without any UI: authorize URL, then callback, then code exchange, then
     * storeToken.
     */
    @Test
    public void aSentCommentGoesOnTopAndAShortOneIsRefused() throws Exception {
        String authorize = DataManager.getInstance(RuntimeEnvironment.getApplication()).getFoursquareHelper()
                .getAuthorizeUrl();
        // The greedy pattern strips everything up to the last "code="; for example "...?code=abc"
        // becomes "abc".
        String code = callbackOf(authorize).replaceFirst(".*code=", "");
        DataManager.getInstance(RuntimeEnvironment.getApplication()).getFoursquareHelper().getFoursquareApi()
                .authenticateCode(code);
        storeToken(DataManager.getInstance(RuntimeEnvironment.getApplication()).getFoursquareHelper()
                .getFoursquareApi().getOAuthToken());
        openFromList(3);
        ListView list = showComments();

        // The refused short comment adds nothing, so the list keeps its single tip.
        assertEquals(mActivity.getString(R.string.comment_error_length), sendComment("Trop bref"));
        assertEquals(1, list.getAdapter().getCount());

        // An accepted comment is inserted at index 0, shows the signed-in account's name, and
        // leaves the message box empty.
        assertEquals(mActivity.getString(R.string.comment_sent), sendComment("Les bancs au soleil sont parfaits."));
        assertEquals(2, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Les bancs au soleil sont parfaits.", AppTestSupport.text(first, R.id.park_comment_text));
        assertEquals("Visiteur Paris Jardin", AppTestSupport.text(first, R.id.park_comment_username));
        assertEquals("", ((EditText) mActivity.findViewById(R.id.park_comment_add_editext)).getText().toString());
    }

    /**
     * The service answers 401 to an unknown token; the toast is comment_error with " (401)"
     * appended, and the list is unchanged.
     */
    @Test
    public void aPostWithoutAValidTokenIsRefused() throws Exception {
        storeToken("not-a-token");
        openFromList(5);
        ListView list = showComments();
        assertEquals(mActivity.getString(R.string.comment_error) + " (401)",
                sendComment("Un commentaire assez long."));
        assertEquals(1, list.getAdapter().getCount());
    }

    /**
     * Tapping the header picture starts the venue gallery: three photos give three pages and three
     * dots, the first page and dot selected, with the photo's user shown on the page.
     */
    @Test
    public void tappingTheHeaderPictureOpensTheVenueGallery() throws Exception {
        openFromList(1);
        mActivity.findViewById(R.id.venue_picture).performClick();
        ViewPager pager = openGallery(shadowOf(mActivity).getNextStartedActivity());
        CirclePageIndicator dots = (CirclePageIndicator) pager.getRootView()
                .findViewById(R.id.park_gallery_viewpager_indicator);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(0, pager.getCurrentItem());
        assertTrue(dots.getChildAt(0).isSelected());
        assertNotNull(AppTestSupport.findText(pager, "Claire Moreau"));
    }

    /**
     * Park 5's venue has a photo without a user, and it is still counted as one of its two pages.
     */
    @Test
    public void aVenuePhotoWithoutAUserIsAGalleryPageToo() throws Exception {
        openFromList(5);
        mActivity.findViewById(R.id.venue_picture).performClick();
        ViewPager pager = openGallery(shadowOf(mActivity).getNextStartedActivity());
        assertEquals(2, pager.getAdapter().getCount());
    }

    /**
     * Park 6's venue has no photo, so its header tag stays null, and its tip without a user shows
     * empty name and info fields.
     */
    @Test
    public void aVenueWithoutPhotosAndATipWithoutAUser() throws Exception {
        openWithoutPhoto(6);
        ListView list = showComments();
        assertNull(mActivity.findViewById(R.id.venue_picture).getTag());
        View tip = list.getAdapter().getView(0, null, list);
        assertEquals("", AppTestSupport.text(tip, R.id.park_comment_username));
        assertEquals("", AppTestSupport.text(tip, R.id.park_comment_user_info));
        // Its photo opens the gallery of the tips' photos.
        list.performItemClick(tip, 0, 0);
        ViewPager pager = openGallery(shadowOf(mActivity).getNextStartedActivity());
        assertNotNull(AppTestSupport.findText(pager, "Le kiosque du square"));
    }

    /**
     * The tip at position 1 carries the photo; the intent asks for that photo's original-size URL
     * as the current page, and the gallery holds only that one tip photo.
     */
    @Test
    public void tappingATipWithAPhotoOpensTheGalleryOfTipPhotos() throws Exception {
        openFromList(1);
        ListView list = showComments();
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent intent = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(PHOTOS + "original/luxtip2.png", intent.getStringExtra(ParkGalleryActivity.EXTRA_CURRENT_URL));
        ViewPager pager = openGallery(intent);
        assertEquals(1, pager.getAdapter().getCount());
        assertNotNull(AppTestSupport.findText(pager, "Le théâtre de marionnettes ravit les enfants le mercredi."));
    }

    /**
     * An intent carrying only a park id, with no venue extra, makes the gallery finish during
     * setup.
     */
    @Test
    public void theGalleryClosesItselfWithoutParkOrVenue() {
        ParkGalleryActivity gallery = Robolectric.buildActivity(ParkGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ParkGalleryActivity.class)
                        .putExtra(ParkGalleryActivity.EXTRA_PARK_ID, 1)).setup().get();
        assertTrue(gallery.isFinishing());
    }
}
