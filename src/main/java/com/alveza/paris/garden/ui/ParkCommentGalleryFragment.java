/*
 * Pages through large pictures for a venue in a ViewPager with a circle indicator, one
 * TipGalleryImageFragment per entry of mPictureInfoList. Callers set the venue, the park, the mode
 * and an optional starting URL, and then call invalidateData once the view exists. invalidateData
 * rebuilds the list, either from tips that carry a photo in comment mode or from the venue's first
 * photo group. It then refreshes the adapter and jumps to the page whose URL matches currentUrl.
 */
package com.alveza.paris.garden.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseFragment;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.model.PictureInfo;
import com.alveza.paris.garden.ui.indicator.CirclePageIndicator;

import fi.foyt.foursquare.api.entities.CompleteTip;
import fi.foyt.foursquare.api.entities.CompleteVenue;
import fi.foyt.foursquare.api.entities.Photo;

import java.util.ArrayList;
import java.util.List;

public class ParkCommentGalleryFragment extends BaseFragment {

	private ViewPager mViewPager;
	private CommentPictureFragmentAdapter mAdapter;

	private List<PictureInfo> mPictureInfoList = new ArrayList<PictureInfo>();

	private CompleteVenue mCompleteVenue;

	private boolean isShowingComments;
	private Park mPark;

	private CompleteTip[] mTips;

	private String currentUrl;

	public void setVenue(CompleteVenue completeVenue) {
		mCompleteVenue = completeVenue;

		if (mCompleteVenue != null) {
			// mTips is taken from the first tip group only when the count is at least 1; otherwise
			// it keeps its previous value, null at first, and comment mode then yields no pages.
			if (mCompleteVenue.getTips().getCount() >= 1) {
				mTips = mCompleteVenue.getTips().getGroups()[0].getItems();
			}
		}

	}

	public void setPark(Park park) {
		mPark = park;
	}

	public void setShowingComments(boolean showingComments) {
		this.isShowingComments = showingComments;
	}

	public void setCurrentUrl(String url) {
		this.currentUrl = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_park_gallery, null);
		// The child fragment manager makes the page fragments belong to this fragment rather than
		// to the activity.
		FragmentManager fm = getChildFragmentManager();
		mAdapter = new CommentPictureFragmentAdapter(fm);

		mViewPager = (ViewPager) mRootView.findViewById(R.id.park_gallery_viewpager);
		mViewPager.setAdapter(mAdapter);

		// Bind the page indicator to the view pager
		CirclePageIndicator indicator = (CirclePageIndicator) mRootView.findViewById(R.id.park_gallery_viewpager_indicator);
		indicator.setViewPager(mViewPager);

		return mRootView;
	}

	public static ParkCommentGalleryFragment newInstance() {
		return new ParkCommentGalleryFragment();
	}

	public void invalidateData() {
		// The isAdded guard also matters because mAdapter and mViewPager exist only after
		// onCreateView has run.
		if (isAdded()) {
			if (mCompleteVenue != null) {
				mPictureInfoList.clear();
				// In comment mode only tips that carry a photo become pages; otherwise every photo
				// of the venue's first photo group does, if it has one.
				if (isShowingComments) {
					if (mTips != null) {
						for (CompleteTip t : mTips) {
							if (!TextUtils.isEmpty(t.getPhotoURL())) {
								PictureInfo pi = new PictureInfo();
								pi.setUrl(t.getPhotoURL());
								// The user's photo is already the icon's URL.
								pi.setUserIconUrl(t.getUser() != null ? t.getUser().getPhoto() : null);

								// mPark must be set before this runs, since every page uses the
								// park's name as its title.
								pi.setTitle(mPark.getName());
								String username = "";
								if (t.getUser() != null) {
									if (!TextUtils.isEmpty(t.getUser().getFirstName())) {
										username = username + t.getUser().getFirstName() + " ";
									}
									if (!TextUtils.isEmpty(t.getUser().getLastName())) {
										username = username + t.getUser().getLastName();
									}
								}
								pi.setUsername(username);
								pi.setUserinfo(t.getUser() != null ? t.getUser().getHomeCity() : null);
								pi.setComment(t.getText());
								mPictureInfoList.add(pi);
							}
						}

					}
				} else if (mCompleteVenue.getPhotos().getGroups().length > 0) {

					for (Photo p : mCompleteVenue.getPhotos().getGroups()[0].getItems()) {
						PictureInfo pi = new PictureInfo();
						// Puts "original" between the photo's prefix and suffix to request the
						// full-size image.
						pi.setUrl(p.getPrefix() + "original" + p.getSuffix());
						pi.setUserIconUrl(p.getUser() != null ? p.getUser().getPhoto() : null);

						pi.setTitle(mPark.getName());
						String username = "";
						if (p.getUser() != null) {
							if (!TextUtils.isEmpty(p.getUser().getFirstName())) {
								username = username + p.getUser().getFirstName() + " ";
							}
							if (!TextUtils.isEmpty(p.getUser().getLastName())) {
								username = username + p.getUser().getLastName();
							}
						}
						pi.setUsername(username);
						pi.setUserinfo(p.getUser() != null ? p.getUser().getHomeCity() : null);

						mPictureInfoList.add(pi);
					}
				}
				// The adapter is notified before the page is changed, so the pager knows the new
				// page count when setCurrentItem runs.
				mAdapter.notifyDataSetChanged();

				if (!TextUtils.isEmpty(currentUrl)) {
					// The first page with a matching URL wins; with no match, the pager stays on
					// its current page.
					for (int i = 0; i < mPictureInfoList.size(); i++) {
						PictureInfo p = mPictureInfoList.get(i);
						if (currentUrl.equals(p.getUrl())) {
							mViewPager.setCurrentItem(i);
							break;
						}
					}

				}
			}

		}
	}

	/**
	 * Creates each page from the PictureInfo at its position, and the page count is the current
	 * size of mPictureInfoList.
	 */
	class CommentPictureFragmentAdapter extends FragmentPagerAdapter {

		public CommentPictureFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return TipGalleryImageFragment.newInstance(mPictureInfoList.get(position));
		}

		@Override
		public int getCount() {
			return mPictureInfoList.size();
		}

	}

}
