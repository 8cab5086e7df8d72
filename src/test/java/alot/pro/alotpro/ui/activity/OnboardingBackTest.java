/*
 * Drives the freelancer intro under Robolectric using OnboardingTest's static helpers. It launches
 * from the install link, ticks two sites, ticks DESIGN on the category step, then taps X and
 * expects the sites step again. It then goes on through categories, subcategories and
 * notifications to registration. Every helper idles the shared main looper by fixed times, so each
 * step is only reached after the previous one has settled.
 */
package alot.pro.alotpro.ui.activity;

import static alot.pro.alotpro.ui.activity.OnboardingTest.assertRegisteredAndDeckShows;
import static alot.pro.alotpro.ui.activity.OnboardingTest.choose;
import static alot.pro.alotpro.ui.activity.OnboardingTest.launchFromInstallLink;
import static alot.pro.alotpro.ui.activity.OnboardingTest.next;
import static alot.pro.alotpro.ui.activity.OnboardingTest.shown;
import static org.junit.Assert.assertTrue;

import alot.pro.alotpro.R;
import alot.pro.alotpro.StandInServer;
import alot.pro.alotpro.enums.ALOTCATEGORY;
import alot.pro.alotpro.enums.ALOTSUBCATEGORY;
import alot.pro.alotpro.enums.Site;
import alot.pro.alotpro.model.AlotCategory;
import alot.pro.alotpro.ui.fragment.newintro.CategoryFreelancerFragment;
import alot.pro.alotpro.ui.fragment.newintro.NotificationFreelancerFragment;
import alot.pro.alotpro.ui.fragment.newintro.SiteFreelancerFragment;
import alot.pro.alotpro.ui.fragment.newintro.SubcategoryFreelancerFragment;
import androidx.fragment.app.Fragment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * In the freelancer branch, X on the categories step goes back to the sites; going on again and through
 * the categories chosen on that second visit registers one user with them, with no crash from the first categories
 * screen that was removed before it was laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class OnboardingBackTest {
  /**
   * As a JUnit rule it wraps the test; the same instance goes to assertRegisteredAndDeckShows,
   * which reads the users it holds.
   */
  @Rule public StandInServer server = new StandInServer();

  /**
   * Taps category chips until the only checked one is the one whose id is category. Any other
   * checked chip, such as DESIGN left from the first visit, is tapped off.
   */
  private static void chooseCategory(Fragment step, ALOTCATEGORY category) {
    choose(step, o -> ((AlotCategory) o).getId() == category, o -> ((AlotCategory) o).getChecked());
  }

  @Test
  public void backFromCategoriesWithXAndOnAgainRegistersTheSecondChoice() throws Exception {
    NewIntroActivity activity = launchFromInstallLink();
    activity.findViewById(R.id.freelancerLayout).performClick();
    Set<String> sites = new HashSet<>(Arrays.asList("flru", "kworkru"));
    choose(shown(activity), o -> sites.contains(((Site) o).name()), o -> ((Site) o).getChecked());
    Fragment step = next(activity, R.id.NewIntroInactiveNextButton);
    assertTrue(step instanceof CategoryFreelancerFragment);
    chooseCategory(step, ALOTCATEGORY.DESIGN);
    // X on the category step; the next shown fragment must be the sites step again.
    step.requireView().findViewById(R.id.close).performClick();

    step = shown(activity);
    assertTrue(step instanceof SiteFreelancerFragment);
    step = next(activity, R.id.NewIntroInactiveNextButton);
    assertTrue(step instanceof CategoryFreelancerFragment);
    // The expected subcategories are every ALOTSUBCATEGORY whose parent is WEB's parent category.
    ALOTCATEGORY development = ALOTSUBCATEGORY.WEB.getParent();
    chooseCategory(step, development);
    Set<String> subcategories = new HashSet<>();
    for (ALOTSUBCATEGORY sub : ALOTSUBCATEGORY.values()) {
      if (sub.getParent() == development) subcategories.add(sub.name());
    }
    // Unlike OnboardingTest, the subcategory step is expected here without checking how many
    // subcategories the category has.
    step = next(activity, R.id.doneButton);
    assertTrue(step instanceof SubcategoryFreelancerFragment);
    step = next(activity, R.id.completeButton);
    assertTrue(step instanceof NotificationFreelancerFragment);
    // The server address is left untouched, so registration goes through at once with no retry.
    step.requireView().findViewById(R.id.finishButton).performClick();
    // No sites are tapped on the second visit, so this passes only if flru and kworkru stayed
    // chosen from the first visit.
    assertRegisteredAndDeckShows(server, activity, sites, subcategories);
  }
}
