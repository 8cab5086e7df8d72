package alot.pro.alotpro.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alot.pro.alotpro.R;
import alot.pro.alotpro.StandInServer;
import alot.pro.alotpro.data.Prefs;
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
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import config.AppConfig;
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
 * First run through NewIntroActivity against the stand-in: greeting, freelancer, two sites, one category and its
 * subcategories, notifications, registration. With the server unreachable the registration step shows the
 * no-network state; its retry, with the server back, registers an anonymous user with exactly the chosen sites and
 * subcategories and starts the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
  @Rule public StandInServer server = new StandInServer();

  private static void idle(long ms) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
  }

  private static void waitFor(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      idle(200);
      Thread.sleep(150);
    }
    assertTrue("timed out", condition.getAsBoolean());
  }

  private static Fragment shown(NewIntroActivity activity) {
    idle(100);
    return activity.getSupportFragmentManager().findFragmentById(R.id.intro_container);
  }

  /** Taps the step's checked chip at the top until only [keep] stay checked (unchecked chips move down). */
  private static void keepChecked(Fragment step, int keep, java.util.function.Predicate<Object> checked) {
    RecyclerView recycler = step.requireView().findViewById(R.id.recycler);
    BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recycler.getAdapter();
    while (adapter.getData().stream().filter(checked).count() > keep) {
      idle(100);
      recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
    }
  }

  /** Taps the step's Next (which first scrolls the list to its end) until another step is shown. */
  private static Fragment next(NewIntroActivity activity, int buttonId) {
    Fragment current = shown(activity);
    for (int i = 0; i < 4 && shown(activity) == current; i++) {
      RecyclerView list = current.requireView().findViewById(R.id.recycler);
      list.smoothScrollBy(0, 100000);
      idle(3000);
      current.requireView().findViewById(buttonId).performClick();
      idle(3000);
    }
    return shown(activity);
  }

  private static Set<String> strings(JsonElement array) {
    Set<String> set = new HashSet<>();
    for (JsonElement e : (JsonArray) array) set.add(e.getAsString());
    return set;
  }

  @Test
  public void freelancerOnboardingRegistersAfterNoNetworkRetry() throws Exception {
    NewIntroActivity activity = Robolectric.buildActivity(NewIntroActivity.class).setup().get();
    assertTrue(shown(activity) instanceof GreetingFragment);
    activity.findViewById(R.id.freelancerLayout).performClick();

    Fragment step = shown(activity);
    assertTrue(step instanceof SiteFreelancerFragment);
    keepChecked(step, 2, o -> ((Site) o).getChecked());
    Set<String> sites = new HashSet<>();
    for (Object o : ((BaseQuickAdapter<?, ?>) ((RecyclerView) step.requireView().findViewById(R.id.recycler)).getAdapter()).getData()) {
      if (((Site) o).getChecked()) sites.add(((Site) o).name());
    }

    step = next(activity, R.id.NewIntroInactiveNextButton);
    assertTrue(step instanceof CategoryFreelancerFragment);
    // a category with several subcategories at the top stays the only one checked
    RecyclerView recycler = step.requireView().findViewById(R.id.recycler);
    keepChecked(step, 1, o -> ((AlotCategory) o).getChecked());
    AlotCategory category = (AlotCategory) ((BaseQuickAdapter<?, ?>) recycler.getAdapter()).getData().get(0);
    Set<String> subcategories = new HashSet<>();
    for (ALOTSUBCATEGORY sub : ALOTSUBCATEGORY.values()) {
      if (sub.getParent() == category.getId()) subcategories.add(sub.name());
    }

    step = next(activity, R.id.doneButton);
    if (subcategories.size() > 1) {
      assertTrue(step instanceof SubcategoryFreelancerFragment);
      step = next(activity, R.id.completeButton);
    }
    assertTrue(step instanceof NotificationFreelancerFragment);

    String address = System.getProperty(AppConfig.API_ADDRESS_PROPERTY);
    int closed;
    try (java.net.ServerSocket s = new java.net.ServerSocket(0)) { closed = s.getLocalPort(); }
    System.setProperty(AppConfig.API_ADDRESS_PROPERTY, "127.0.0.1:" + closed);
    step.requireView().findViewById(R.id.finishButton).performClick();
    Fragment reg = shown(activity);
    assertTrue(reg instanceof RegWithSettingsFragment);
    android.widget.TextView description = reg.requireView().findViewById(R.id.NewIntroDescription);
    String noNetwork = activity.getString(R.string.intro_connection_failure_text_no_internet);
    waitFor(() -> noNetwork.contentEquals(description.getText()));
    View retry = reg.requireView().findViewById(R.id.NewIntroNextButton);
    assertEquals(View.VISIBLE, retry.getVisibility());
    assertEquals(0, server.server.userCount());

    System.setProperty(AppConfig.API_ADDRESS_PROPERTY, address);
    retry.performClick();
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent started = shadowOf(activity).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

    assertEquals(1, server.server.userCount());
    com.google.gson.JsonObject user = JsonParser.parseString(server.server.userJson(Prefs.INSTANCE.getUserId())).getAsJsonObject();
    assertEquals(sites, strings(user.get("enabledSites")));
    assertEquals(subcategories, strings(user.get("alotCategories")));
    assertTrue(!Prefs.INSTANCE.isLoggedIn());
  }
}
