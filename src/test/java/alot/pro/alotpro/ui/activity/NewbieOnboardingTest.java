package alot.pro.alotpro.ui.activity;

import static org.junit.Assert.assertTrue;

import alot.pro.alotpro.R;
import alot.pro.alotpro.StandInServer;
import alot.pro.alotpro.data.DataGeneratorKt;
import alot.pro.alotpro.data.Prefs;
import alot.pro.alotpro.enums.ALOTCATEGORY;
import alot.pro.alotpro.enums.ALOTSUBCATEGORY;
import alot.pro.alotpro.enums.Site;
import alot.pro.alotpro.ui.fragment.newintro.CategoryNewbieFragment;
import alot.pro.alotpro.ui.fragment.newintro.RegWithSettingsFragment;
import androidx.fragment.app.Fragment;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * First run from the launcher with an install link, through the newbie branch ("can't choose"): one user registers
 * with the free sites, the beginner categories, top-project pushes on and the link's affiliate code, and the main
 * screen's deck shows their projects.
 */
@RunWith(RobolectricTestRunner.class)
public class NewbieOnboardingTest {
  @Rule public StandInServer server = new StandInServer();

  @Test
  public void newbieOnboardingFromTheLauncherRegistersTheFreeSitesAndBeginnerCategories() throws Exception {
    NewIntroActivity activity = OnboardingTest.launchFromInstallLink();
    activity.findViewById(R.id.notNowTextView).performClick();
    Fragment step = OnboardingTest.shown(activity);
    assertTrue(step instanceof CategoryNewbieFragment);
    step.requireView().findViewById(R.id.actionButton).performClick(); // "can't choose": the beginner categories
    OnboardingTest.idle(300);
    step.requireView().findViewById(R.id.actionButton).performClick(); // finish the setup
    assertTrue(OnboardingTest.shown(activity) instanceof RegWithSettingsFragment);

    Set<String> subcategories = new HashSet<>();
    for (ALOTSUBCATEGORY sub : ALOTSUBCATEGORY.values()) {
      if (Arrays.asList(ALOTCATEGORY.STUDENTS, ALOTCATEGORY.OTHER, ALOTCATEGORY.TEXT).contains(sub.getParent())) subcategories.add(sub.name());
    }
    Set<String> freeSites = new HashSet<>();
    for (Site site : DataGeneratorKt.generateSiteListIntro()) {
      if (!site.getPay()) freeSites.add(site.name());
    }
    OnboardingTest.assertRegisteredAndDeckShows(server, activity, freeSites, subcategories);
    assertTrue(Prefs.INSTANCE.getNotifyTopProjects());
  }
}
