/*
 * Shows a pager of resources with a horizontal strip of the current resource's tags, a tag
 * keyboard, and share, lock and trash buttons that act on the current page. EventBus events drive
 * it: ItemKey supplies the database, ResourceSelection fills the pager, and page changes are
 * posted back as ResourceItem. Tagging runs keyboard submit or drop, then tagCurrentResource, a
 * deferred database write, refreshTags, and finally updateCurrentResource, which redraws the tag
 * strip and reloads the keyboard's tags. The database, pager, adapter and closing flag are shared
 * with BaseDetailsFragment, and tags are only shown once the database has been set.
 */
package co.alnoto.ui.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.Bind;

import co.alnoto.R;
import co.alnoto.database.DatabaseOperator;
import co.alnoto.database.model.Resource;
import co.alnoto.database.model.Tag;
import co.alnoto.event.ItemKey;
import co.alnoto.event.ResourceItem;
import co.alnoto.event.ResourceSelection;
import co.alnoto.event.ScrollState;
import co.alnoto.resource.TagManager;
import co.alnoto.ui.adapter.TagListAdapter;
import co.alnoto.ui.adapter.holder.ImageResourcePagerHolder;
import co.alnoto.ui.widget.TagKeyboardView;
import co.alnoto.util.AnimationUtils2;
import co.alnoto.util.Dialogs;
import co.alnoto.util.KeyboardUtils;
import co.alnoto.util.Logger;
import co.alnoto.util.Messages;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class DetailsFragment extends BaseDetailsFragment {

	/**
	 * Created in onCreateView; both a click and a long click on a tag open the delete
	 * confirmation.
	 */
	private TagListAdapter tagAdapter;

	@Bind({R.id.background, R.id.details_header, R.id.tag_keyboard})
	protected View[] mFadeOutViews;

	@Bind(R.id.tag_keyboard)
	protected TagKeyboardView mTagKeyboardView;
	@Bind(R.id.resource_tag_area)
	protected LinearLayout mResourceTagArea;
	@Bind(R.id.resource_tags)
	protected RecyclerView mResourceTagsRecyclerView;

	@Bind(R.id.tag_keyboard_bottom_bar_share)
	protected View mBottomBarShareButton;
	@Bind(R.id.tag_keyboard_bottom_bar_lock)
	protected View mBottomBarLockButton;
	@Bind(R.id.tag_keyboard_bottom_bar_delete)
	protected View mBottomBarDeleteButton;

	@Override
	protected void onDetailsShown() {
		AnimationUtils2.fadeOut(mTagKeyboardView);
	}

	@Override
	protected void onDetailsHidden() {
		// Only fade in the tag keyboard if we're in portrait mode
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			AnimationUtils2.fadeIn(mTagKeyboardView);
		}
	}

	@Override
	protected View[] getAnimatedViews() {
		return mFadeOutViews;
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.fragment_details;
	}

	@Override
	protected void onEnterAnimationEnd() {
		mTagKeyboardView.animate()
				.alpha(1)
				.start();
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// tag list
		tagAdapter = new TagListAdapter(getActivity(), true);
		tagAdapter.setOnItemClickListener(clickListener);
		tagAdapter.setOnItemLongClickListener(longClickListener);

		mResourceTagsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
		mResourceTagsRecyclerView.setAdapter(tagAdapter);

		// The keyboard starts fully transparent, and onEnterAnimationEnd later animates it to
		// alpha 1.
		mTagKeyboardView.setAlpha(0f);

		mTagKeyboardView.setSubmitCallback(new TagKeyboardView.SubmitListener() {
			@Override
			public void onSubmit() {
				// Names come in input order, then are handed on as a plain HashSet.
				final LinkedHashSet<String> currentInputTagNameSet = mTagKeyboardView.getCurrentInputTagNameSet();
				tagCurrentResource(currentInputTagNameSet);

				// Hide keyboard
				Activity activity = getActivity();
				// getActivity is null once the fragment is detached; in that case the soft
				// keyboard is left as it is.
				if (activity != null) {
					final View currentFocus = activity.getCurrentFocus();
					KeyboardUtils.hideKeyboard(currentFocus);
				}
			}
		});

		mBottomBarShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPosition = mResourcePager.getCurrentItem();
				// The bounds check stops the action on an empty pager (a count of 0 lets no
				// position pass) or on a stale position.
				if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
					Resource resource = pagerAdapter.getResource(currentPosition);
					if (resource != null) {
						FragmentActivity activity = getActivity();
						if (activity == null) {
							return;
						}

						// A locked resource is not shared; an alert with no listener is shown
						// instead.
						if (resource.isLocked()) {
							Dialogs.showAlertDialog(activity, R.string.dialog_unlocking_nessessary_title,
									R.string.dialog_unlocking_nessessary_message, R.string.ok, R.string.cancel, null);
						} else {
							ArrayList<Uri> uris = new ArrayList<>();
							uris.add(resource.getUri());
							shareImages(uris);
						}
					}
				}
			}
		});

		mBottomBarDeleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPosition = mResourcePager.getCurrentItem();
				if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
					Resource resource = pagerAdapter.getResource(currentPosition);
					if (resource != null) {
						ArrayList<Resource> resources = new ArrayList<>();
						resources.add(resource);
						confirmMoveToTrash(resources);
					}
				}
			}
		});

		mBottomBarLockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int currentPosition = mResourcePager.getCurrentItem();
				if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
					Resource resource = pagerAdapter.getResource(currentPosition);
					if (resource != null) {
						ArrayList<Resource> resources = new ArrayList<>();
						resources.add(resource);
						// Passes the resource's current locked flag along with the one-item list.
						confirmLock(resources, resource.isLocked());
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		Logger.logInfo("DetailsFragment, onResume()");
	}

	@Override
	public boolean onBackPressed() {
		boolean handled;

		// When the keyboard reports state 2000, back collapses its suggestions and is consumed
		// instead of reaching the base handler.
		if (mTagKeyboardView.getState() == 2000) {
			mTagKeyboardView.collapseSuggestions();
			handled = true;
		} else {
			handled = super.onBackPressed();
		}

		return handled;
	}

	@Override
	public void onEventMainThread(ItemKey itemKey) {
		// The database must be set before updateCurrentResource shows any tags, since that method
		// skips its work while database is null.
		this.database = itemKey.getDatabase();
		mTagKeyboardView.setDataSet(database);
	}

	@SuppressWarnings("unused")
	public void onEventMainThread(ResourceSelection resourceSelection) {
		final ArrayList<Resource> resourceSet = resourceSelection.getResources();
		this.galleryType = resourceSelection.getSource();

		// The event's list is copied, and a null list becomes an empty one, which then closes the
		// fragment below.
		pagerAdapter.setResources(resourceSet != null ? new ArrayList<>(resourceSet) : new ArrayList<Resource>());
		showPager();

		mTagKeyboardView.setGalleryType(galleryType);

		if (pagerAdapter.getCount() == 0) {
			animateClose(null);
		}
	}

	@Override
	protected void onPageChanged(final int position) {
		super.onPageChanged(position);

		de.greenrobot.event.EventBus.getDefault().post(new ResourceItem(position));
	}

	public void registerTagNames(final HashSet<String> input) {
		// All names are handled in one transaction: an existing tag is reused, a missing one is
		// created and added, and each one is then marked terminated with the current time and
		// saved.
		this.getSession().runTransaction(new DatabaseOperator.TransactionTask() {
			@Override
			public boolean run() {
				// Register the tags which the user has added
				for (String tagName : input) {
					Tag tag = database.getTag(tagName);
					if (tag == null) {
						tag = new Tag(tagName);
						database.addTag(tag);
					}
					tag.setTerminated(true);

					tag.setDateTerminated(System.currentTimeMillis());
					database.updateModel(tag);
				}

				// The refresh runs inside the transaction task, after every tag has been saved.
				refreshTags();

				return true;
			}
		});
	}

	protected void tagCurrentResource(final HashSet<String> tagNames) {
		final int currentPosition = mResourcePager.getCurrentItem();
		if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
			final Resource resource = pagerAdapter.getResource(currentPosition);
			if (resource != null) {
				// The current page's view must carry an ImageResourcePagerHolder under
				// R.id.holder. The write is deferred through holder.post, and closing is checked
				// when it runs, so a fragment that starts closing in the meantime writes nothing.
				ImageResourcePagerHolder holder = (ImageResourcePagerHolder) findCurrentItemView().getTag(R.id.holder);
				holder.post(new Runnable() {
					@Override
					public void run() {
						if (!closing) {
							// Save resource tags to the database
							TagManager.getInstance().writeTagsToDb(getSession(), resource, tagNames, false);

							de.greenrobot.event.EventBus.getDefault().post(new ScrollState());

							refreshTags();
						}
					}
				});

				// The toast is shown right away, before the posted write has run.
				Messages.showToastResource(R.string.tag_completed);
			}
		}
	}

	protected void showResourceTags(final Resource resource) {
		// Make sure there is at least one tag
		List<Tag> tags = this.database.getTagMap().getValues(resource.getUid());
		if (tags != null && tags.size() > 0) {
			tagAdapter.setTags(new ArrayList<>(tags));
			mResourceTagArea.setVisibility(View.VISIBLE);
		} else {
			mResourceTagArea.setVisibility(View.GONE);
		}
	}

	protected void loadKeyboardTags(final Resource currentResource) {
		final List<Tag> resourceTags = this.database.getTagMap().getValues(currentResource.getUid());
		mTagKeyboardView.setResourceTags(resourceTags);
		// The callback is replaced each time the current resource changes. Dropped tags are
		// attached to the current resource, while changed tags are only registered in the
		// database.
		mTagKeyboardView.setTagRegisteredCallback(new TagKeyboardView.TagRegisteredListener() {
			@Override
			public void onTagsDropped(final HashSet<String> tagNames, final PointF dropPoint) {
				tagCurrentResource(tagNames);
			}

			@Override
			public void onTagsChanged(final HashSet<String> tagNames) {
				registerTagNames(tagNames);
			}
		});
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Orientations other than landscape or portrait leave the keyboard's visibility unchanged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mTagKeyboardView.setVisibility(View.GONE);
		} else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			mTagKeyboardView.setVisibility(View.VISIBLE);
		}
	}

	protected void refreshTags() {
		// When it's time to refresh tags, we clear out any remaining tag input
		mTagKeyboardView.clearInput();

		// Refreshing with no resources left closes the fragment instead of updating a page.
		if (pagerAdapter.getCount() == 0) {
			animateClose(null);
		} else if (mResourcePager.getCurrentItem() >= pagerAdapter.getCount()) {
			// The current page is past the end, so move back.
			mResourcePager.setCurrentItem(pagerAdapter.getCount(), true);
		}

		// This will be enough to refresh all the tags
		updateCurrentResource();

		// Hide keyboard
		View currentFocus = getView().findFocus();
		if (currentFocus != null) {
			KeyboardUtils.hideKeyboard(currentFocus);
		}
	}

	@Override
	protected void updateCurrentResource() {
		super.updateCurrentResource();

		// The resource is null before the pager is filled, and the database is null before the
		// first ItemKey event; either one skips the tag refresh.
		final Resource currentResource = pagerAdapter.getResource(mResourcePager.getCurrentItem());
		if (database != null && currentResource != null) {
			showResourceTags(currentResource);

			loadKeyboardTags(currentResource);
		}
	}

	/**
	 * Returns true only when a dialog was shown. It returns false on a stale page, a null resource
	 * or a view with no Tag under R.id.tag.
	 */
	private boolean confirmTagDelete(final View source) {
		boolean handled;
		int currentPosition = mResourcePager.getCurrentItem();
		if (currentPosition >= 0 && currentPosition < pagerAdapter.getCount()) {
			final Resource resource = pagerAdapter.getResource(currentPosition);
			if (resource != null) {
				final Tag tag = (Tag) source.getTag(R.id.tag);
				if (tag != null) {
					Dialogs.showListDialog(getActivity(), getString(R.string.dialog_delete_tag_title), new String[] {
							getString(R.string.tag_delete, String.format("#%s", tag.getName())),
							getString(R.string.cancel)
					}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Entry 0 is the delete item and entry 1 is cancel, so only 0 unlinks
							// the tag.
							switch (which) {
								case 0:
									database.unlinkTag(resource, tag);
									// This redraws the strip and keyboard tags but, unlike
									// refreshTags, keeps any pending keyboard input.
									updateCurrentResource();
									break;
								default:
									break;
							}
						}
					});

					handled = true;
				} else {
					handled = false;
				}
			} else {
				handled = false;
			}
		} else {
			handled = false;
		}

		return handled;
	}

	protected View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(final View v) {
			// The long click counts as consumed only when the confirmation dialog actually opened.
			return confirmTagDelete(v);
		}
	};

	protected View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A plain click opens the same confirmation; its result is not needed here.
			confirmTagDelete(v);
		}
	};

}
