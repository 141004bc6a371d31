/*
 * Shows one gallery picture with its author's icon, name and info, and an optional comment.
 * newInstance hands the PictureInfo over directly, with no arguments Bundle; onSaveInstanceState
 * writes its six strings under fixed keys, and onActivityCreated rebuilds a new PictureInfo from
 * them when the fragment is recreated. Both images are then loaded with Picasso and the text views
 * filled, the comment view being hidden when the comment is empty.
 */
package com.alveza.paris.garden.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseFragment;
import com.alveza.paris.garden.model.PictureInfo;

public class TipGalleryImageFragment extends BaseFragment {

	private ImageView mImage;
	private ImageView mUserIcon;

	private TextView mUserName;
	private TextView mUserInfo;
	private TextView mComment;

	private PictureInfo mPictureInfo;

	public PictureInfo getPictureInfo() {
		return mPictureInfo;
	}

	/**
	 * Must be called before onActivityCreated on a fresh instance, because that method reads
	 * mPictureInfo without a null check.
	 */
	public void setPictureInfo(PictureInfo pictureInfo) {
		mPictureInfo = pictureInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating with a null parent means the root's layout attributes are not resolved against
		// the container.
		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_tip_image,
				null);
		mImage = (ImageView) mRootView.findViewById(R.id.tip_image);
		mUserIcon = (ImageView) mRootView.findViewById(R.id.tip_user_icon);
		mUserName = (TextView) mRootView.findViewById(R.id.tip_user_name);
		mUserInfo = (TextView) mRootView.findViewById(R.id.tip_user_info);
		mComment = (TextView) mRootView.findViewById(R.id.tip_comment);

		return mRootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// With saved state the info is rebuilt entirely from the Bundle, replacing any object set
		// through setPictureInfo; the title is restored even though no view shows it.
		if (savedInstanceState != null) {
			mPictureInfo = new PictureInfo();
			mPictureInfo
					.setTitle(savedInstanceState
							.getString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_TITLE"));
			mPictureInfo.setUsername(savedInstanceState
					.getString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_USERNAME"));
			mPictureInfo.setUserinfo(savedInstanceState
					.getString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_USERINFO"));
			mPictureInfo.setUserIconUrl(savedInstanceState
					.getString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_USER_ICON_URL"));
			mPictureInfo.setUrl(savedInstanceState
					.getString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_URL"));
			mPictureInfo.setComment(savedInstanceState
					.getString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_COMMENT"));
		}
		// Picasso loads asynchronously, so both images appear after this method returns.
		Picasso.with(getActivity()).load(mPictureInfo.getUrl()).into(mImage);
		Picasso.with(getActivity()).load(mPictureInfo.getUserIconUrl())
				.into(mUserIcon);
		mUserName.setText(mPictureInfo.getUsername());
		mUserInfo.setText(mPictureInfo.getUserinfo());

		// A null or empty comment makes the view GONE, so it takes no space.
		if (!TextUtils.isEmpty(mPictureInfo.getComment())) {
			mComment.setText(mPictureInfo.getComment());
			mComment.setVisibility(View.VISIBLE);
		} else {
			mComment.setVisibility(View.GONE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Each key must match the one read in onActivityCreated; renaming one on only one side
		// loses that field when the fragment is recreated.
		outState.putString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_TITLE", mPictureInfo.getTitle());
		outState.putString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_USERNAME",
				mPictureInfo.getUsername());
		outState.putString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_USERINFO",
				mPictureInfo.getUserinfo());
		outState.putString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_USER_ICON_URL",
				mPictureInfo.getUserIconUrl());
		outState.putString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_URL", mPictureInfo.getUrl());
		outState.putString("com.alveza.paris.garden.model.PictureInfo.BUNDLE_COMMENT",
				mPictureInfo.getComment());
	}

	public static TipGalleryImageFragment newInstance(PictureInfo pictureInfo) {
		// The system recreates the fragment through its empty constructor, so after recreation the
		// info comes only from the saved state.
		TipGalleryImageFragment f = new TipGalleryImageFragment();
		f.setPictureInfo(pictureInfo);
		return f;
	}

}
