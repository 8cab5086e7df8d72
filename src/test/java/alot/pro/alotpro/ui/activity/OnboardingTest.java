/*
 * Shared Robolectric helpers that drive the intro by taps and main-looper idling, plus the full
 * freelancer walk with a no-network retry. launchFromInstallLink builds the launcher with a
 * dynamic-link extra, takes the intent it starts and builds NewIntroActivity from it. shown,
 * choose and next then move from step to step, and assertRegisteredAndDeckShows checks the server
 * and Prefs at the end. All helpers share the global Prefs.INSTANCE and the paused main looper, so
 * they only work in that order within one test; OnboardingBackTest reuses them statically.
 */
package alot.pro.alotpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alot.pro.alotpro.R;
import alot.pro.alotpro.RegisteredMain;
import alot.pro.alotpro.StandInServer;
import alot.pro.alotpro.data.Prefs;
import alot.pro.alotpro.data.db.Project;
import alot.pro.alotpro.enums.ALOTCATEGORY;
import alot.pro.alotpro.enums.ALOTSUBCATEGORY;
import alot.pro.alotpro.enums.Site;
import alot.pro.alotpro.model.AlotCategory;
import alot.pro.alotpro.ui.fragment.newintro.CategoryFreelancerFragment;
import alot.pro.alotpro.ui.fragment.newintro.GreetingFragment;
import alot.pro.alotpro.ui.fragment.newintro.NotificationFreelancerFragment;
import alot.pro.alotpro.ui.fragment.newintro.RegWithSettingsFragment;
import alot.pro.alotpro.ui.fragment.newintro.SiteFreelancerFragment;
import alot.pro.alotpro.ui.fragment.newintro.SubcategoryFreelancerFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import config.AppConfig;
import java.util.Arrays;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * First run from the launcher, with an install link that carries an affiliate code, against the stand-in. The
 * freelancer branch: greeting, two sites, one category and its subcategories, notifications, registration; with the
 * server unreachable the registration step shows the no-network state (its retry hidden until then), and its retry,
 * with the server back, registers one user with exactly the chosen sites, subcategories, notifications and the
 * affiliate code. The main screen's
 * deck then shows projects of the chosen sites and categories.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
  @Rule public StandInServer server = new StandInServer();

  /**
   * Advances Robolectric's paused main-looper clock by ms and runs the tasks that come due; it
   * takes no real time, so other threads get no time from it.
   */
  static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  /**
   * Up to 200 rounds, each advancing the looper 200 ms and sleeping 150 ms so other threads can
   * finish. That is at most 40 s of looper time and 30 s of real time before the assertion fails
   * with "timed out".
   */
  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      idle(200);
      Thread.sleep(150);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  /**
   * The 100 ms idle lets posted fragment transactions run first; the result is whatever sits in
   * intro_container, or null if nothing does.
   */
  static Fragment shown(NewIntroActivity activity) {
    idle(100);
    return activity.getSupportFragmentManager().findFragmentById(R.id.intro_container);
  }

  /** The launcher of a fresh install opened by an install link with an affiliate code; it starts the intro. */
  static NewIntroActivity launchFromInstallLink() throws InterruptedException {
    // Only the aff value matters: the launch waits for FRIEND7 in Prefs, and
    // assertRegisteredAndDeckShows expects it in the user's settings.
    String link = "https://app.example/?aff=FRIEND7";
    Intent launch = new Intent(Intent.ACTION_MAIN);
    // Puts the link into the launch intent as a Firebase Dynamic Links data extra; the number
    // arguments carry no meaning for these tests.
    SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(link, link, 0, 0L, null, Uri.parse(link)),
        launch, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
    LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, launch).setup().get();
    // The started intent is taken, not run, and NewIntroActivity is built from it below, so it
    // keeps the launcher's extras.
    Intent intro = shadowOf(launcher).getNextStartedActivity();
    assertEquals(NewIntroActivity.class.getName(), intro.getComponent().getClassName());
    // The launcher stores the code some time after setup returns, so this polls; the 3000 ms idle
    // then drains further launcher tasks before the intro is built.
    waitFor(() -> "FRIEND7".equals(Prefs.INSTANCE.getAffiliateCode()));
    idle(3000);
    return Robolectric.buildActivity(NewIntroActivity.class, intro).setup().get();
  }

  /** Taps the step's chips until exactly those that [wanted] names are checked (a tapped chip moves). */
  static void choose(Fragment step, java.util.function.Predicate<Object> wanted, java.util.function.Predicate<Object> checked) {
    RecyclerView recycler = step.requireView().findViewById(R.id.recycler);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
    // At most 100 taps; after that it returns without failing, and the caller's later assertions
    // must catch a list that never settled.
    for (int tries = 0; tries < 100; tries++) {
      int i = 0;
      while (i < adapter.getData().size() && wanted.test(adapter.getData().get(i)) == checked.test(adapter.getData().get(i))) i++;
      if (i == adapter.getData().size()) return;
      // Scrolling first gives the item a view holder; findViewHolderForAdapterPosition returns
      // null for an item that is not laid out.
      recycler.scrollToPosition(i);
      idle(300);
      recycler.findViewHolderForAdapterPosition(i).itemView.performClick();
      idle(300);
    }
  }

  /** Taps the step's Next (which first scrolls the list to its end) until another step is shown. */
  static Fragment next(NewIntroActivity activity, int buttonId) {
    Fragment current = shown(activity);
    // Up to four tries, each re-reading shown (another 100 ms idle). If the step never changes,
    // the same fragment comes back, so callers assert its type.
    for (int i = 0; i < 4 && shown(activity) == current; i++) {
      RecyclerView list = current.requireView().findViewById(R.id.recycler);
      // Steps without a recycler get null here and skip the scroll; the 3000 ms idle lets the
      // scroll end before the tap.
      if (list != null) list.smoothScrollBy(0, 100000);
      idle(3000);
      current.requireView().findViewById(buttonId).performClick();
      idle(3000);
    }
    return shown(activity);
  }

  /**
   * A missing field (JSON null) fails with a NullPointerException and a non-array field with a
   * ClassCastException. Repeated values collapse, so the comparison ignores order and duplicates.
   */
  private static Set<String> strings(JsonElement array) {
    Set<String> set = new HashSet<>();
    for (JsonElement e : (JsonArray) array) set.add(e.getAsString());
    return set;
  }

  /** Waits for the main screen the intro starts, opens it and checks the registered user and the deck. */
  static void assertRegisteredAndDeckShows(StandInServer server, NewIntroActivity activity, Set<String> sites, Set<String> subcategories) throws Exception {
    // Peeking leaves the intent in place while polling; getNextStartedActivity then removes it.
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    // Exactly one user, so a retry must not have registered a second one.
    assertEquals(1, server.server.userCount());
    // The user is looked up by the id the app saved in Prefs, so the checks concern the user the
    // app recorded.
    long userId = Prefs.INSTANCE.getUserId();
    com.google.gson.JsonObject user = JsonParser.parseString(server.server.userJson(userId)).getAsJsonObject();
    assertEquals(sites, strings(user.get("enabledSites")));
    assertEquals(subcategories, strings(user.get("alotCategories")));
    com.google.gson.JsonObject settings = JsonParser.parseString(server.server.userSettingsJson(userId)).getAsJsonObject();
    assertEquals("FRIEND7", settings.get("affiliateCode").getAsString());
    // The notification flags are compared with Prefs rather than fixed values, so callers may set
    // them as they like before finishing.
    assertEquals(Prefs.INSTANCE.getNotifyRealTime(), settings.get("notifyRealTime").getAsBoolean());
    assertEquals(Prefs.INSTANCE.getNotifyTopProjects(), settings.get("notifyTopProjects").getAsBoolean());

    MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
    // The deck must hold at least one item, or the loop below would check nothing.
    RegisteredMain.INSTANCE.waitFor(() -> !RegisteredMain.INSTANCE.deck(main).getData().isEmpty());
    for (Project project : RegisteredMain.INSTANCE.deck(main).getData()) {
      // Only rows of item type 0 are checked.
      if (project.getItemType() != 0) continue;
      assertTrue(sites.contains(project.getSite().name()));
      // One matching category is enough: a project passes if any of its category names is among
      // the chosen subcategories.
      assertTrue(Arrays.stream(project.getAlotCategories()).anyMatch(subcategories::contains));
    }
  }

  @Test
  public void freelancerOnboardingFromTheLauncherRegistersTheChoicesAfterNoNetworkRetry() throws Exception {
    NewIntroActivity activity = launchFromInstallLink();
    assertTrue(shown(activity) instanceof GreetingFragment);
    activity.findViewById(R.id.freelancerLayout).performClick();

    Fragment step = shown(activity);
    assertTrue(step instanceof SiteFreelancerFragment);
    Set<String> sites = new HashSet<>(Arrays.asList("flru", "kworkru"));
    choose(step, o -> sites.contains(((Site) o).name()), o -> ((Site) o).getChecked());

    step = next(activity, R.id.NewIntroInactiveNextButton);
    assertTrue(step instanceof CategoryFreelancerFragment);
    ALOTCATEGORY development = ALOTSUBCATEGORY.WEB.getParent();
    choose(step, o -> ((AlotCategory) o).getId() == development, o -> ((AlotCategory) o).getChecked());
    Set<String> subcategories = new HashSet<>();
    for (ALOTSUBCATEGORY sub : ALOTSUBCATEGORY.values()) {
      if (sub.getParent() == development) subcategories.add(sub.name());
    }

    step = next(activity, R.id.doneButton);
    // A category with a single subcategory is expected to skip the subcategory step and go
    // straight to notifications.
    if (subcategories.size() > 1) {
      assertTrue(step instanceof SubcategoryFreelancerFragment);
      step = next(activity, R.id.completeButton);
    }
    assertTrue(step instanceof NotificationFreelancerFragment);
    step.requireView().findViewById(R.id.newNotifications).performClick(); // real-time pushes on (off by default)

    // Kept so the retry can point back at the working server.
    String address = System.getProperty(AppConfig.API_ADDRESS_PROPERTY);
    int closed;
    // Port 0 makes the OS pick a free port; the socket closes at once, leaving a port where
    // connections are refused.
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { closed = s.getLocalPort(); }
    System.setProperty(AppConfig.API_ADDRESS_PROPERTY, "127.0.0.1:" + closed);
    step.requireView().findViewById(R.id.finishButton).performClick();
    // The real-time choice is already in Prefs when registration starts, before any answer.
    assertTrue(Prefs.INSTANCE.getNotifyRealTime());
    Fragment reg = shown(activity);
    assertTrue(reg instanceof RegWithSettingsFragment);
    View retry = reg.requireView().findViewById(R.id.NewIntroNextButton);
    // Retry stays hidden while the first attempt is still running.
    assertEquals(View.GONE, retry.getVisibility());
    android.widget.TextView description = reg.requireView().findViewById(R.id.NewIntroDescription);
    String noNetwork = activity.getString(R.string.intro_connection_failure_text_no_internet);
    // The no-internet text appears once the failed attempt has been handled; only then must retry
    // show.
    waitFor(() -> noNetwork.contentEquals(description.getText()));
    assertEquals(View.VISIBLE, retry.getVisibility());
    // The failed attempt reached no server, so no user exists yet.
    assertEquals(0, server.server.userCount());

    System.setProperty(AppConfig.API_ADDRESS_PROPERTY, address);
    retry.performClick();
    // The tap hides retry at once, before the second attempt gets an answer.
    assertEquals(View.GONE, retry.getVisibility());
    assertRegisteredAndDeckShows(server, activity, sites, subcategories);
    // A successful registration alone still leaves isLoggedIn false.
    assertTrue(!Prefs.INSTANCE.isLoggedIn());
  }
}
