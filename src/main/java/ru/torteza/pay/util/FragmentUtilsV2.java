/*
 * Static navigation helpers for a BaseFragmentActivity that either swap fragments inside the
 * activity's content or entry container or start a separate activity. The activity's isLaptop flag
 * picks the mode: true keeps every view as a fragment in one activity, false gives each view its
 * own activity. The many overloads only default tag and args to null and choose whether the change
 * is pushed on the back stack. All of them end in replaceFragment or startNewActivity.
 * openNewRootView clears the back stack before showing the next view so it becomes the root.
 */
package ru.torteza.pay.util;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import ru.torteza.pay.R;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;

public class FragmentUtilsV2 {

    /**
     * Throwing here stops instantiation even through reflection.
     */
    private FragmentUtilsV2() {throw new IllegalAccessError ("Utility class");}

    /**
     * Container for the main views that openNextView replaces.
     */
    private static final int ID_FRAGMENT_CONTENT = R.id.fragment_content;
    /**
     * Container that replaceEntryFragment fills only while it is empty.
     */
    private static final int ID_FRAGMENT_ENTRY = R.id.fragment_entry;

    /**
     * FragmentManager.popBackStack is asynchronous: it queues the pop and returns before the
     * fragment changes.
     */
    public static void popBackStack(BaseFragmentActivity activity) {
        activity.getSupportFragmentManager().popBackStack();
    }

    /**
     * Because pops are queued rather than run at once, the entry count is read once and counted
     * down locally instead of being re-read after each pop.
     */
    public static void popBackAllStack(BaseFragmentActivity activity) {
        int count = activity.getSupportFragmentManager().getBackStackEntryCount();
        Logger.i(":> Fragments count = " + count);
        while (count > 0) {
            FragmentUtilsV2.popBackStack(activity);
            count--;
            Logger.i(":> Fragments count = " + count);
        }
    }


    /**
     * In laptop mode back means one fragment back. Otherwise each view is its own activity, so
     * going back finishes it.
     */
    public static void goBack(BaseFragmentActivity activity) {
        if (activity.isLaptop())
            popBackStack(activity);
        else
            activity.finish();
    }


    /**
     * Pushes the replacement on the back stack with no tag and no arguments.
     */
    public static void replaceFragmentWithStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId) {
        replaceFragmentWithStack(activityCaller, newFragment, fragmentContainerId, null, null);
    }

    public static void replaceFragmentWithStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, String tag) {
        replaceFragmentWithStack(activityCaller, newFragment, fragmentContainerId, tag, null);
    }

    public static void replaceFragmentWithStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, Bundle args) {
        replaceFragmentWithStack(activityCaller, newFragment, fragmentContainerId, null, args);
    }

    /**
     * Full form that every other WithStack overload reaches.
     */
    public static void replaceFragmentWithStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, String tag, Bundle args) {
        replaceFragment(activityCaller, newFragment, fragmentContainerId, tag, args, true);
    }

    /**
     * Private no-stack overloads for callers in this class; the public ones take args.
     */
    private static void replaceFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId) {
        replaceFragmentNoStack(activityCaller, newFragment, fragmentContainerId, null, null);
    }

    private static void replaceFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, String tag) {
        replaceFragmentNoStack(activityCaller, newFragment, fragmentContainerId, tag, null);
    }

    public static void replaceFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, Bundle args) {
        replaceFragmentNoStack(activityCaller, newFragment, fragmentContainerId, null, args);
    }

    /**
     * Full form that every other NoStack overload reaches.
     */
    public static void replaceFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, String tag, Bundle args) {
        replaceFragment(activityCaller, newFragment, fragmentContainerId, tag, args, false);
    }

    /**
     * Single place where a fragment transaction is built. Arguments are attached before the
     * transaction is committed, and commit is asynchronous, so the swap happens later on the main
     * thread.
     */
    private static void replaceFragment(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentContainerId, String tag, Bundle args, boolean pushBackStack) {
        Logger.i(":> Replace fragment: " + newFragment.getClass().getName() + "; args = "+args+"; id = "+fragmentContainerId);

        // With null args the fragment keeps whatever arguments it already had.
        if (args != null) newFragment.setArguments(args);
        FragmentTransaction ft = activityCaller.getSupportFragmentManager().beginTransaction();
        ft = ft.replace(fragmentContainerId, newFragment, tag);
        if (pushBackStack) {
            Logger.i(":> + Add fragment "+newFragment.getClass().getName()+ " to back stack");
            // Unnamed back stack entry, so a back press or popBackStack undoes exactly this
            // replace.
            ft = ft.addToBackStack(null);
        }
        ft.commit();
    }


    /**
     * Entry overloads fill ID_FRAGMENT_ENTRY only while it is empty and do nothing otherwise.
     */
    public static void replaceEntryFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment) {
        replaceEntryFragmentNoStack(activityCaller, newFragment, null, null);
    }

    public static void replaceEntryFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, Bundle args) {
        replaceEntryFragmentNoStack(activityCaller, newFragment, null, args);
    }

    public static void replaceEntryFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag) {
        replaceEntryFragmentNoStack(activityCaller, newFragment, tag, null);
    }

    public static void replaceEntryFragmentNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag, Bundle args) {
        replaceEntryFragment(activityCaller, newFragment, tag, args, false);
    }

    /**
     * Same as the NoStack entry overloads, but the change is pushed so back removes the entry
     * fragment again.
     */
    public static void replaceEntryFragmentUseStack(BaseFragmentActivity activityCaller, Fragment newFragment) {
        replaceEntryFragmentUseStack(activityCaller, newFragment, null, null);
    }

    public static void replaceEntryFragmentUseStack(BaseFragmentActivity activityCaller, Fragment newFragment, Bundle args) {
        replaceEntryFragmentUseStack(activityCaller, newFragment, null, args);
    }

    public static void replaceEntryFragmentUseStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag) {
        replaceEntryFragmentUseStack(activityCaller, newFragment, tag, null);
    }

    public static void replaceEntryFragmentUseStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag, Bundle args) {
        replaceEntryFragment(activityCaller, newFragment, tag, args, true);
    }

    /**
     * Never replaces an entry fragment already in place, so repeated calls from e.g. onCreate do
     * not stack duplicates; the manager check merely guards the lookup.
     */
    private static void replaceEntryFragment(BaseFragmentActivity activityCaller, Fragment newFragment, String tag, Bundle args, boolean pushBackStack) {
        if (activityCaller.getSupportFragmentManager()!=null && activityCaller.getSupportFragmentManager().findFragmentById(ID_FRAGMENT_ENTRY) == null) {
            replaceSomeFragmentOnActivity(activityCaller, newFragment, ID_FRAGMENT_ENTRY, tag, args, pushBackStack);
        }
    }



    /**
     * Content overloads always replace ID_FRAGMENT_CONTENT regardless of isLaptop, unlike
     * openNextView.
     */
    public static void replaceFragmentContentOnActivityNoStack(BaseFragmentActivity activityCaller, Fragment newFragment) {
        replaceFragmentContentOnActivityNoStack(activityCaller, newFragment, null, null);
    }

    public static void replaceFragmentContentOnActivityNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, Bundle args) {
        replaceFragmentContentOnActivityNoStack(activityCaller, newFragment, null, args);
    }

    public static void replaceFragmentContentOnActivityNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag) {
        replaceFragmentContentOnActivityNoStack(activityCaller, newFragment, tag, null);
    }

    public static void replaceFragmentContentOnActivityNoStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag, Bundle args) {
        replaceFragmentContentOnActivity(activityCaller, newFragment, tag, args, false);
    }

    public static void replaceFragmentContentOnActivityUseStack(BaseFragmentActivity activityCaller, Fragment newFragment) {
        replaceFragmentContentOnActivityUseStack(activityCaller, newFragment, null, null);
    }

    public static void replaceFragmentContentOnActivityUseStack(BaseFragmentActivity activityCaller, Fragment newFragment, Bundle args) {
        replaceFragmentContentOnActivityUseStack(activityCaller, newFragment, null, args);
    }

    public static void replaceFragmentContentOnActivityUseStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag) {
        replaceFragmentContentOnActivityUseStack(activityCaller, newFragment, tag, null);
    }

    public static void replaceFragmentContentOnActivityUseStack(BaseFragmentActivity activityCaller, Fragment newFragment, String tag, Bundle args) {
        replaceFragmentContentOnActivity(activityCaller, newFragment, tag, args, true);
    }

    private static void replaceFragmentContentOnActivity(BaseFragmentActivity activityCaller, Fragment newFragment, String tag, Bundle args, boolean pushBackStack) {
        replaceSomeFragmentOnActivity(activityCaller, newFragment, ID_FRAGMENT_CONTENT, tag, args, pushBackStack);
    }

    /**
     * Routes to the public stack or no-stack path, which both end in replaceFragment.
     */
    private static void replaceSomeFragmentOnActivity(BaseFragmentActivity activityCaller, Fragment newFragment, int fragmentId, String tag, Bundle args, boolean pushBackStack) {
        if (pushBackStack) {
            replaceFragmentWithStack(activityCaller, newFragment, fragmentId, tag, args);
        } else {
            replaceFragmentNoStack(activityCaller, newFragment, fragmentId, tag, args);
        }
    }


    private static void startNewActivity(BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls) {
        startNewActivity(activityCaller, cls, null);
    }

    /**
     * The intent targets cls and carries args as extras only when non-null; the log names the
     * caller's class, not the target.
     */
    private static void startNewActivity(BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Bundle args) {
        Logger.i(":> Start new activity: " + activityCaller.getClass().getName() + "; args = "+args);

        Intent intent = new Intent(activityCaller, cls);
        if (args != null) intent.putExtras(args);
        activityCaller.startActivity(intent);
    }


    /**
     * UseStack pushes the change on the back stack in laptop mode; in the other mode a new
     * activity is started and the flag has no effect.
     */
    public static void openNextViewUseStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment) {
        openNextViewUseStack (activityCaller, cls, fragment, null, null);
    }

    public static void openNextViewUseStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag) {
        openNextViewUseStack (activityCaller, cls, fragment, tag, null);
    }

    public static void openNextViewUseStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, Bundle args) {
        openNextViewUseStack (activityCaller, cls, fragment, null, args);
    }

    public static void openNextViewUseStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag, Bundle args) {
        openNextView(activityCaller, cls, fragment, tag, args, true);
    }

    /**
     * NoStack variants: the replaced fragment is not restorable by back in laptop mode.
     */
    public static void openNextViewNoStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment) {
        openNextViewNoStack (activityCaller, cls, fragment, null, null);
    }

    public static void openNextViewNoStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag) {
        openNextViewNoStack (activityCaller, cls, fragment, tag, null);
    }

    public static void openNextViewNoStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, Bundle args) {
        openNextViewNoStack (activityCaller, cls, fragment, null, args);
    }

    public static void openNextViewNoStack (BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag, Bundle args) {
        openNextView(activityCaller, cls, fragment, tag, args, false);
    }


    /**
     * In laptop mode fragment goes into the content container and cls is ignored. Otherwise a new
     * cls activity starts with args as extras, and fragment, tag and pushBackStack are ignored.
     */
    private static void openNextView(BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag, Bundle args, boolean pushBackStack) {
        if (activityCaller.isLaptop()) {
            //fragments on one activity
            replaceFragmentContentOnActivity(activityCaller, fragment, tag, args, pushBackStack);
        } else {
            //split activity
            startNewActivity(activityCaller, cls, args);
        }
    }

    public static void openNewRootView(BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment) {
        openNewRootView(activityCaller, cls, fragment, null);
    }

    public static void openNewRootView(BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag) {
        openNewRootView(activityCaller, cls, fragment, tag, null);
    }

    /**
     * Pops all current entries and then opens the view without a stack entry, leaving it as the
     * root. The pops and the replace are both queued on the same fragment manager, the pops first.
     */
    public static void openNewRootView(BaseFragmentActivity activityCaller, Class<? extends FragmentActivity> cls, Fragment fragment, String tag, Bundle args) {
        Logger.i(":> Open new root view");
        popBackAllStack(activityCaller);
        openNextViewNoStack(activityCaller, cls, fragment, tag, args);
    }
}
