/*
 * Shows one level of a payment menu tree as a list of groups and items, with a row of hotkey
 * buttons and a search filter. Subclasses supply the root group through getRoot and say through
 * isShowRefresh whether refresh is offered. onMenuUpdate loads that root and passes it to
 * updateView, which builds the list rows and buttons; non-empty search text instead runs a
 * SearchVisitor over the stored group. The controlsState bit mask, read together with the current
 * group, decides whether the refresh and search action items show. A local broadcast, listened to
 * only between onResume and onPause, rebuilds the view when the menu changes.
 */
package ru.torteza.pay.gui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import ru.torteza.pay.R;
import ru.torteza.pay.app.BaseApplication;
import ru.torteza.pay.app.Logger;
import ru.torteza.pay.gui.BaseFragmentActivity;
import ru.torteza.pay.model.GroupListItem;
import ru.torteza.pay.model.ListItem;
import ru.torteza.pay.model.MenuListItem;
import ru.torteza.pay.update.ClearAfterUpdateListener;
import ru.torteza.pay.update.UpdateManager;
import ru.torteza.pay.util.FragmentUtilsV2;
import ru.torteza.pay.util.Utils;

import slat.model.Group;
import slat.model.MenuKey;

public abstract class BaseMenuFragment extends MainBaseMenuFragment {

	/**
	 * Root view inflated in onCreateView; updateView uses it to find child views again if their
	 * fields are null.
	 */
	View newView;

	private static final short EMPTY_ID = -1;
	/**
	 * Language code of the app locale, handed to every list item built in updateView.
	 */
	private String local;
	/**
	 * Never reassigned in this class, so updateView keeps only menu keys whose sort order is -1
	 * when it builds its service group filter.
	 */
	private short sortOrder = -1;
	private TextView menu_list_empty;
	/**
	 * Root group stored by onMenuUpdate; search walks it, and updateControlState hides search when
	 * it is null or has no children.
	 */
	private Group group;
	private ListView listView;

	/**
	 * Container whose visibility showHotkeyPanel toggles; the buttons themselves go into
	 * hotkeyPanel.
	 */
	private LinearLayout menuHotkey;
	private LinearLayout hotkeyPanel;
	private View rootView;

	@Inject
	UpdateManager updateManager;
	private SearchView searchView;
	private MenuItem searchItem;
	private MenuItem refresh;

	/**
	 * Separate bits (2 and 4), so each flag can be set or cleared alone; with both set the mask is
	 * 6.
	 */
	private static final int STATE_SHOW_REFRESH = 2;
	private static final int STATE_SHOW_SEARCH = 1 << 2;

	private int controlsState;

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the unregister in onPause, so menu-change broadcasts only reach a resumed
		// fragment.
		LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver,
				new IntentFilter("action_update_menu"));

		// Inside the pager only the fragment tagged with the current tab name stays attached. For
		// example, with tab "A" current, a fragment tagged "B" hides its root and detaches itself.
		Fragment fragmentPager = getBaseFragmentActivity().getSupportFragmentManager()
				.findFragmentByTag("menu_pager");
		if (fragmentPager != null) {
			String tabTag = ((MenuPagerFragment) fragmentPager).getCurrentTabName();
			if (tabTag == null || !tabTag.equals(getTag())) {
				rootView.setVisibility(View.GONE);
				getFragmentManager().beginTransaction().detach(this).commit();
			}
		}

		// The fragment adds to the options menu only while resumed; onPause turns this off again.
		setHasOptionsMenu(true);
	}

	@Override
	public void onPause() {
		super.onPause();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
		setHasOptionsMenu(false);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Workaround for Android bug 19917
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		newView = inflater.inflate(R.layout.fragment_menu,
				container, false);
		rootView = newView.findViewById(R.id.root_view);
		// Injection must run before the swipe listener can call updateManager.
		BaseApplication.getComponentManager().inject(this);
		local = getBaseApplication().getAppLocale().getLanguage();
		// Both flags start set (mask 6), so refresh and search may show until a progress phase
		// clears them.
		controlsState = STATE_SHOW_REFRESH | STATE_SHOW_SEARCH;
		mSwipeRefreshLayout = (SwipeRefreshLayout) newView.findViewById(R.id.swipe_container);
		mSwipeRefreshLayout.setColorSchemeResources(R.color.swipe_color);
		listView = (ListView) newView.findViewById(R.id.menu_list_view);
		menu_list_empty = (TextView) newView.findViewById(R.id.menu_list_empty);
		hotkeyPanel = (LinearLayout) newView.findViewById(R.id.menu_hotkey_list);
		menuHotkey = (LinearLayout) newView.findViewById(R.id.menu_hotkey);

		// A swipe reloads the menu through MenuTask and also asks the update manager to run an
		// update with a ClearAfterUpdateListener.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new MenuTask(BaseMenuFragment.this).execute();
				updateManager.update(new ClearAfterUpdateListener(BaseMenuFragment.this.getApplication()));
			}
		});

		// standard navigation mode
		getBaseFragmentActivity().getActivityActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

		return newView;
	}

	/**
	 * Null-checked because the panel exists only once onCreateView has run.
	 */
	protected void showHotkeyPanel(boolean visibility) {
		if (menuHotkey != null) {
			menuHotkey.setVisibility(visibility ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		if (menu != null) {
			// The menu is cleared and inflated again, then the activity adds its own items, so
			// repeated calls do not duplicate entries.
			menu.clear();
			inflater.inflate(R.menu.menu, menu);

			getBaseFragmentActivity().onCreateOptionsMenu(menu);
			searchItem = menu.findItem(R.id.menu_search);
			searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

			if (searchView != null) {
				searchView.setOnQueryTextListener(this);
			}
			refresh = menu.findItem(R.id.action_refresh_menu);
			// Applies the current flags to the refresh and search items that were just found.
			updateControlState();
		}
	}

	private void updateControlState() {
		if (refresh != null) {
			// Refresh shows only when its flag bit is set and the subclass allows it.
			refresh.setVisible((controlsState & STATE_SHOW_REFRESH) > 0 && isShowRefresh());
		}
		if (searchView != null) {
			// Search is hidden when there is no group, when either child list is null, when both
			// lists are empty, or when the search flag is cleared.
			searchItem.setVisible(!(group == null || group.getGroups() == null || group.getMenuItems() == null ||
					(group.getGroups().isEmpty() && group.getMenuItems().isEmpty()) || (controlsState & STATE_SHOW_SEARCH) <= 0));
		}
	}

	@Override
	public void showProgress(boolean show) {
		if (show) {
			// While progress shows, both bits are cleared: 6 & ~2 & ~4 gives 0, which hides
			// refresh and search. Hiding progress sets the mask back to 6.
			controlsState = controlsState & ~STATE_SHOW_REFRESH;
			controlsState = controlsState & ~STATE_SHOW_SEARCH;
		} else {
			controlsState = controlsState | STATE_SHOW_REFRESH;
			controlsState = controlsState | STATE_SHOW_SEARCH;
		}
		updateControlState();
		super.showProgress(show);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_refresh_menu) {
			new MenuTask(this).execute();
		}
		// Returns false, so the selection is still passed on to other handlers.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String newText) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// Non-empty text searches the whole tree from the stored root and lists the matches flat,
		// with no group rows. Empty text rebuilds the normal view from the root.
		if (newText.length() > 0) {
			SearchVisitor sv = new SearchVisitor(newText);
			MenuUtils.process(group, sv);
			updateView(null, sv.getItems());
		} else {
			onMenuUpdate();
		}
		return false;
	}

	protected void onMenuUpdate() {
		// The root is fetched again on every call, so the view always reflects what the subclass
		// returns now.
		group = getRoot();
		if (group != null) {
			updateView(group.getGroups(), group.getMenuItems());
		} else {
			updateView(null, null);
		}
		// Sets the search bit again, so search can come back after a filtered view.
		controlsState = controlsState | STATE_SHOW_SEARCH;
		updateControlState();
	}

	protected void updateView(List<Group> groups, List<slat.model.MenuItem> menuItems) {

		// Nothing is rebuilt, not even the hotkey panel, until the application references and
		// their menu are loaded.
		if (getApplication().getReferences() != null && getApplication().getReferences().getMenu() != null) {
			List<MenuKey> menuKeys = getApplication().getReferences().getMenu().getMenuKeys();
			List<Integer> idServiceGroup = new ArrayList<>();

			if (menuKeys != null && !menuKeys.isEmpty()) {
				for (MenuKey mk : menuKeys) {
					// Collects the service group ids of the matching menu keys; an empty result
					// means no filtering (see checkId).
					if (mk.getSortOrder() == sortOrder && mk.getIdServiceGroup() != null) {
						idServiceGroup.add(mk.getIdServiceGroup());
					}
				}
			}

			List<MenuListItem> items1 = new LinkedList<MenuListItem>();
			final List<ListItem> items = new LinkedList<>();

			if (hotkeyPanel != null) {
				hotkeyPanel.removeAllViews();
			}

			if (groups != null) {
				for (Group g : groups) {

					// Groups whose name starts with "#" are skipped, as are groups with no child
					// groups and no items. A group must also pass the id filter.
					if (!g.getName().startsWith("#")) {
						if ((g.getGroups() != null && !g.getGroups().isEmpty()) ||
								(g.getMenuItems() != null && !g.getMenuItems().isEmpty())) {
							if (checkId(idServiceGroup, g.getId())) {
								items.add(new GroupListItem(g, this, local));
								if (g.getMenuItems() != null) {
									for (slat.model.MenuItem mi : g.getMenuItems()) {
										// Only direct items of shown groups that have a non-zero
										// hotkey become buttons; items in the menuItems argument
										// never do.
										if (mi != null && mi.getHotKey() != 0) {
											items1.add(new MenuListItem(mi, this, local));
										}
									}
								}
							}
						}
					}
				}
			}

			if (menuItems != null) {
				for (slat.model.MenuItem mi : menuItems) {
					// Direct items are filtered by the id of the group they belong to.
					if (checkId(idServiceGroup, mi.getIdGroup())) {
						items.add(new MenuListItem(mi, this, local));
					}
				}
			}

			// Sorts buttons by ascending hotkey; hotkeys 3 and 1 give the order 1, 3.
			Collections.sort(items1, new Comparator<MenuListItem>() {
				@Override
				public int compare(MenuListItem o1, MenuListItem o2) {
					return o1.getItem().getHotKey() - o2.getItem().getHotKey();
				}
			});

			if (!items1.isEmpty()) {
				for (MenuListItem mi : items1) {
					Button btn = new Button(getActivity());
					btn.setOnClickListener(new HotKeyClickListener(mi));
					btn.setText(mi.toString());

					// Every button has weight 100, so equal weights split the panel's spare width
					// evenly.
					LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
							Utils.convertPixelsToDp(100.0F, getActivity()),
							ViewGroup.LayoutParams.WRAP_CONTENT,
							100.0F);
					lParams.gravity = Gravity.CENTER;
					btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
					btn.setLayoutParams(lParams);

					if (hotkeyPanel != null) {
						hotkeyPanel.addView(btn);
					}
				}
				showHotkeyPanel(true);
			} else {
				showHotkeyPanel(false);
			}

			if (!items.isEmpty()) {
				// A new adapter and click listener are built on the same list, so a clicked
				// position maps directly to its item.
				MenuAdapter adapter = new MenuAdapter(getBaseFragmentActivity(), items);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(new ClickListener(items));
				updateGuiIfMenuEmpty(false);
			} else {
				// Views are looked up again from newView when their fields are null, before the
				// empty state is shown.
				if (mSwipeRefreshLayout == null) {
					mSwipeRefreshLayout = (SwipeRefreshLayout) newView.findViewById(R.id.swipe_container);
				}
				if (listView == null) {
					listView = (ListView) newView.findViewById(R.id.menu_list_view);
				}
				if (menu_list_empty == null) {
					menu_list_empty = (TextView) newView.findViewById(R.id.menu_list_empty);
				}
				updateGuiIfMenuEmpty(true);
			}
		}
	}

	/**
	 * True hides the whole swipe layout, false shows it; the empty-text view is not touched here.
	 */
	private void updateGuiIfMenuEmpty(boolean visibility) {
		if (visibility) {
			mSwipeRefreshLayout.setVisibility(View.GONE);
		} else {
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * An empty filter accepts every id; otherwise compareId must be in the list. With [5, 7], 7
	 * passes and 3 fails.
	 */
	private boolean checkId(List<Integer> mainId, int compareId) {
		boolean result = true;
		if (mainId.isEmpty()) {
			return result;
		} else {
			result = false;
			for (Integer id : mainId) {
				if (id == compareId) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Opens the tapped group in a LayerMenuFragment, passed in as the "group" argument. Inside the
	 * pager it replaces the tab content and reuses the current tab name as its tag, the value the
	 * onResume check compares with getTag(). Otherwise it uses the laptop or phone container. The
	 * back stack entry lets Back return to this fragment.
	 */
	@Override
	public void onGroup(Group group) {
		Logger.e("++++ onGroup(Group group)");
		LayerMenuFragment f = new LayerMenuFragment();
		Bundle b = new Bundle();
		b.putSerializable("group", group);
		f.setArguments(b);

		BaseFragmentActivity activity = (BaseFragmentActivity) getActivity();
		FragmentManager fragmentManager = activity.getSupportFragmentManager();

		int containerId;
		String tag = null;

		if (fragmentManager.findFragmentByTag("menu_pager") != null) {
			containerId = R.id.realtabcontent;
			tag = ((MenuPagerFragment) fragmentManager.findFragmentByTag("menu_pager")).getCurrentTabName();
		} else {
			containerId = activity.isLaptop() ? R.id.fragment_content : PHONE_ID_LAYOUT_REPLASE;
		}

		fragmentManager.beginTransaction()
				.detach(this)
				.replace(containerId, f, tag)
				.addToBackStack(null)
				.commit();
	}

	@Override
	public void onMenuItem(slat.model.MenuItem item) {
		// No scenario data is passed, and this fragment is detached when the provider screen is
		// shown.
		Launcher.open(item, (BaseFragmentActivity) getActivity(), null, this);
	}

	/**
	 * A null result makes onMenuUpdate show an empty menu.
	 */
	protected abstract Group getRoot();

	protected abstract boolean isShowRefresh();

	/**
	 * Keeps the exact list given to the adapter, so the position indexes into it.
	 */
	private static class ClickListener implements AdapterView.OnItemClickListener {

		private List<ListItem> items;

		private ClickListener(List<ListItem> items) {
			this.items = items;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			items.get(position).process();
		}
	}

	private static class HotKeyClickListener implements View.OnClickListener {

		private ListItem item;

		private HotKeyClickListener(ListItem items) {
			this.item = items;
		}

		@Override
		public void onClick(View v) {
			item.process();
		}
	}

	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BaseMenuFragment.this.getBaseFragmentActivity() != null) {

				Fragment f = getBaseFragmentActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_content);
				// When "is_need_clear" is set and a MenuPagerFragment fills the content, the whole
				// back stack is popped before the menu is rebuilt.
				if (intent.getBooleanExtra("is_need_clear", false) && f != null && f instanceof MenuPagerFragment) {
					FragmentUtilsV2.popBackAllStack(BaseMenuFragment.this.getBaseFragmentActivity());
				}
				BaseMenuFragment.this.onMenuUpdate();
			}
		}
	};
}
