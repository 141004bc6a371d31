/*
 * Shows the Foursquare tips of one venue in a list and lets the user post a new one. The venue is
 * set on the instance through newInstance or setVenue. onActivityCreated then calls
 * invalidateData, which loads tips on a worker thread and copies them into commentList on the UI
 * thread, where a single CommentAdapter reads that same list. Tapping the add label either warns
 * that no venue is set, opens the Foursquare login dialog when no OAuth token is saved, or reveals
 * the text field. The keyboard's send action hands the text to sendComment, which posts it and
 * puts the returned tip at the top of the list.
 */
package com.alveza.paris.garden.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.alveza.paris.garden.ParkGalleryActivity;
import com.alveza.paris.garden.ParkInfoActivity;
import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseActivity;
import com.alveza.paris.garden.app.BaseFragment;
import com.alveza.paris.garden.foursquare.FoursquareOAuthDialog;
import com.alveza.paris.garden.utils.DateUtils;
import com.alveza.paris.garden.utils.GAnalyticsHelper;

import fi.foyt.foursquare.api.FoursquareApiException;
import fi.foyt.foursquare.api.entities.CompleteTip;
import fi.foyt.foursquare.api.entities.CompleteVenue;
import fi.foyt.foursquare.api.entities.TipGroup;

import java.util.ArrayList;
import java.util.List;

public class ParkCommentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private View mListViewContainer;
	private View mWaitingView;
	private TextView mTxtAddText;
	private EditText mEdtMessage;

	private ListView mCommentListView;
	private CommentAdapter listAdapter;
	private CompleteVenue mCompleteVenue;

	/**
	 * This list is shared by reference with CommentAdapter and is changed only in onPostExecute
	 * callbacks on the UI thread, followed by notifyDataSetChanged.
	 */
	private List<CompleteTip> commentList = new ArrayList<CompleteTip>();

	public interface OnParkCommentListener {
		public void onCommentPictureClick(int index, String url, boolean showingComments, String currentTitle);
	}

	public void setVenue(CompleteVenue completeVenue) {
		mCompleteVenue = completeVenue;
	}

	@Override
	public void onActivityCreated(Bundle savedState) {
		super.onActivityCreated(savedState);
		// Runs here, after onCreateView, because invalidateData changes the waiting and list views
		// that onCreateView looks up.
		invalidateData();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mRootView = (ViewGroup) inflater.inflate(R.layout.fragment_park_comment, null);

		mWaitingView = mRootView.findViewById(R.id.waiting_view);

		mListViewContainer = mRootView.findViewById(R.id.park_comment_view);

		//Ajouter un message
		mTxtAddText = (TextView) mRootView.findViewById(R.id.park_comment_add);
		mTxtAddText.setOnClickListener(this);

		mEdtMessage = (EditText) mRootView.findViewById(R.id.park_comment_add_editext);

		mEdtMessage.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
				// Only the send action is consumed; returning false for any other action leaves it
				// to the editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					sendComment(mEdtMessage.getText().toString());
					handled = true;
				}
				return handled;
			}
		});

		mCommentListView = (ListView) mRootView.findViewById(R.id.park_comment_list);
		// A transparent cache hint lets the list's background show through while it scrolls.
		mCommentListView.setCacheColorHint(0);
		// The list takes focus only when none of its rows wants it.
		mCommentListView.setDescendantFocusability(ListView.FOCUS_AFTER_DESCENDANTS);
		mCommentListView.setDivider(null);
		mCommentListView.setOnItemClickListener(this);

		return mRootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		CompleteTip t = listAdapter.getItem(position);
		if (!TextUtils.isEmpty(t.getPhotoURL())) {
			// Opens the gallery of the tips' pictures at the tapped one.
			Bundle args = new Bundle();
			// The park id comes from the hosting activity's intent and is 0 when that extra is
			// absent.
			args.putInt(ParkGalleryActivity.EXTRA_PARK_ID, getActivity().getIntent().getIntExtra(ParkInfoActivity.EXTRA_PARK_ID, 0));
			args.putString(ParkGalleryActivity.EXTRA_VENUE_ID, mCompleteVenue.getId());
			args.putBoolean(ParkGalleryActivity.EXTRA_COMMENT_PICTURE, true);
			args.putString(ParkGalleryActivity.EXTRA_CURRENT_URL, t.getPhotoURL());
			BaseActivity.launchActivity(getActivity(), ParkGalleryActivity.class, args);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.park_comment_add:
				GAnalyticsHelper.sendEvent("Commentaire parc", "button_press", "Ajout commentaire", null);
				// The venue is checked before the token, so a missing venue always shows the
				// toast, even for a user who is not logged in.
				if (mCompleteVenue == null) {
					Toast.makeText(getActivity(), getString(R.string.comment_cant_add), Toast.LENGTH_SHORT).show();
				} else if (mDataManager.getSettings().getOAuthTokenKey() == null) {
					startFoursquareAuthDialog();
				} else {
					mTxtAddText.setVisibility(View.GONE);
					mEdtMessage.setVisibility(View.VISIBLE);
				}

				break;
		}
	}

	public void invalidateData() {
		// The load needs the fragment attached and a venue set; otherwise the else branch empties
		// the list and shows it without a request.
		if (isAdded() && mCompleteVenue != null) {
			new AsyncTask<Void, Void, Void>() {
				// Filled on the worker thread, then copied into commentList on the UI thread that the
				// adapter reads it on.
				private final List<CompleteTip> loaded = new ArrayList<CompleteTip>();

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					mWaitingView.setVisibility(View.VISIBLE);
					mListViewContainer.setVisibility(View.GONE);
				}

				@Override
				protected Void doInBackground(Void... params) {
					try {
						// Asks for up to 200 tips, sorted "recent", starting at offset 0.
						fi.foyt.foursquare.api.Result<TipGroup> v = mDataManager.getFoursquareHelper().getFoursquareApi()
								.venuesTips(mCompleteVenue.getId(), "recent", 200, 0);
						// On a non-200 answer, or a request that throws, the tips embedded in the
						// venue itself are used instead, taken from their first group only.
						if (v.getMeta().getCode() == 200) {
							for (CompleteTip t : v.getResult().getItems()) {
								loaded.add(t);
							}
						} else {
							// Takes the first group of the venue's embedded tips as the whole
							// fallback list.
							for (CompleteTip t : mCompleteVenue.getTips().getGroups()[0].getItems()) {
								loaded.add(t);
							}
						}

					} catch (FoursquareApiException e) {
						e.printStackTrace();
						// In this failure path, the embedded tips are used only when their count
						// is at least 1; otherwise the list ends up empty.
						if (mCompleteVenue.getTips().getCount() >= 1) {
							for (CompleteTip t : mCompleteVenue.getTips().getGroups()[0].getItems()) {
								loaded.add(t);
							}
						}
					}
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					// If the fragment is not visible by the time the load ends, the results are
					// dropped and the waiting view stays shown until a later call.
					if (isVisible() && commentList != null) {
						commentList.clear();
						commentList.addAll(loaded);

						// The adapter is created once and wraps commentList itself, so later
						// reloads only need the clear, addAll and notify above.
						if (listAdapter == null) {
							listAdapter = new CommentAdapter(getActivity(), R.layout.list_comment_item, commentList);
							mCommentListView.setAdapter(listAdapter);
						}

						listAdapter.notifyDataSetChanged();
						mWaitingView.setVisibility(View.GONE);
						mListViewContainer.setVisibility(View.VISIBLE);
					}
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		} else {
			// Dropping the adapter here means the next successful load builds a fresh one around
			// commentList.
			listAdapter = null;
			mCommentListView.setAdapter(listAdapter);
			mWaitingView.setVisibility(View.GONE);
			mListViewContainer.setVisibility(View.VISIBLE);
		}
	}

	public void sendComment(final String comment) {
		// Anything shorter than 10 characters is rejected before any request, and the field keeps
		// its text; for example, "Nice park" is 9 characters and only produces the toast.
		if (comment.length() < 10) {
			Toast.makeText(getActivity(), getString(R.string.comment_error_length), Toast.LENGTH_SHORT).show();
		} else {
			new AsyncTask<Void, Void, fi.foyt.foursquare.api.Result<CompleteTip>>() {

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					Toast.makeText(getActivity(), getString(R.string.comment_sending), Toast.LENGTH_SHORT).show();
				}

				@Override
				protected fi.foyt.foursquare.api.Result<CompleteTip> doInBackground(Void... params) {
					// res stays null when no venue is set or the request throws, and onPostExecute
					// reports both cases with the generic error toast.
					fi.foyt.foursquare.api.Result<CompleteTip> res = null;
					if (mCompleteVenue != null) {
						try {
							// The saved token is put on the shared API object before each post, so
							// the post uses whatever token the login dialog stored last.
							mDataManager.getFoursquareHelper().getFoursquareApi()
									.setoAuthToken(mDataManager.getSettings().getOAuthTokenKey());
							res = mDataManager.getFoursquareHelper().getFoursquareApi()
									.tipsAdd(mCompleteVenue.getId(), comment, null);
						} catch (FoursquareApiException e) {
							e.printStackTrace();
						}

					}
					return res;
				}

				@Override
				protected void onPostExecute(fi.foyt.foursquare.api.Result<CompleteTip> result) {
					super.onPostExecute(result);
					if (result == null) {
						Toast.makeText(getActivity(), getString(R.string.comment_error), Toast.LENGTH_SHORT).show();
						return;
					}
					if (result.getMeta().getCode() == 200) {
						// The new tip goes in at index 0 so it shows on top; with no adapter yet,
						// it waits in commentList until the next load clears and refills that
						// list.
						commentList.add(0, result.getResult());
						if (listAdapter != null)
							listAdapter.notifyDataSetChanged();
						Toast.makeText(getActivity(), getString(R.string.comment_sent), Toast.LENGTH_SHORT).show();
						// After a successful post, the keyboard is hidden and the field is
						// cleared, but the field itself stays visible for another comment.
						InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(mEdtMessage.getWindowToken(), 0);
						mEdtMessage.setText("");
					} else {
						// A non-200 answer shows its code after the generic error text, for
						// example "… (400)".
						Toast.makeText(getActivity(), getString(R.string.comment_error) + " (" + result.getMeta().getCode() + ")",
								Toast.LENGTH_SHORT).show();
					}
				}

			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		}

	}

	/**
	 * An ArrayAdapter over the fragment's commentList, whose getCount and getView read that same
	 * list through commentUserList; each row shows the author, home city, text, elapsed time,
	 * avatar and optional photo.
	 */
	private class CommentAdapter extends ArrayAdapter<CompleteTip> {
		private List<CompleteTip> commentUserList;
		private LayoutInflater inflater;
		private int viewResId;
		/**
		 * currentTip and holder are shared fields overwritten on each getView call, so they only
		 * hold meaning within a single call.
		 */
		private CompleteTip currentTip;
		private CommentHolder holder;

		public CommentAdapter(Context context, int textViewResourceId, List<CompleteTip> objects) {
			super(context, textViewResourceId, objects);
			inflater = LayoutInflater.from(context);
			viewResId = textViewResourceId;
			this.commentUserList = objects;

		}

		@Override
		public int getCount() {

			if (commentUserList != null) {
				return commentUserList.size();
			} else {
				return 0;
			}

		}

		@Override
		public long getItemId(int position) {
			// Item ids are plain positions, so the same id can point to a different tip after a
			// reload or an insert at index 0.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused only when its tag is a CommentHolder; any other view is
			// replaced by a freshly inflated one.
			if (convertView != null && convertView.getTag() instanceof CommentHolder) {
				holder = (CommentHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(viewResId, null);
				holder = new CommentHolder();
				holder.username = (TextView) convertView.findViewById(R.id.park_comment_username);
				holder.userInfo = (TextView) convertView.findViewById(R.id.park_comment_user_info);
				holder.text = (TextView) convertView.findViewById(R.id.park_comment_text);
				holder.commentDate = (TextView) convertView.findViewById(R.id.park_comment_date);
				holder.userPicture = (ImageView) convertView.findViewById(R.id.park_comment_user_picture);
				holder.commentPicture = (ImageView) convertView.findViewById(R.id.park_comment_picture);
				convertView.setTag(holder);
			}
			currentTip = commentUserList.get(position);

			// For first name "Ana" and last name "Lopez" this builds "Ana Lopez"; with a first
			// name only it builds "Ana " with a trailing space, and with neither, or no user, it
			// builds "".
			String username = "";
			if (currentTip.getUser() != null) {
				if (!TextUtils.isEmpty(currentTip.getUser().getFirstName())) {
					username = username + currentTip.getUser().getFirstName() + " ";
				}
				if (!TextUtils.isEmpty(currentTip.getUser().getLastName())) {
					username = username + currentTip.getUser().getLastName();
				}
			}
			holder.username.setText(username);

			holder.userInfo.setText(currentTip.getUser() != null ? "" + currentTip.getUser().getHomeCity() : "");
			holder.text.setText("" + currentTip.getText());

			// getCreatedAt is unboxed here, so each displayed tip needs a creation time.
			holder.commentDate
					.setText(DateUtils.longToElapsedTime(getActivity(), currentTip.getCreatedAt().longValue()));

			if (currentTip.getUser() != null && !TextUtils.isEmpty(currentTip.getUser().getPhoto())) {
				// No placeholder is set, so a recycled row shows its old avatar until the new one
				// loads, or the unavailable image if the load fails.
				Picasso.with(getActivity())
						.load(currentTip.getUser().getPhoto())
						.placeholder(null)
						.error(R.drawable.img_unavailable)
						.into(holder.userPicture);
			} else {
				// A recycled row must not keep the previous user's picture.
				Picasso.with(getActivity()).cancelRequest(holder.userPicture);
				holder.userPicture.setImageDrawable(null);
			}
			// Visibility is set both ways because a recycled row may come from a tip that had the
			// other state.
			if (!TextUtils.isEmpty(currentTip.getPhotoURL())) {
				holder.commentPicture.setVisibility(View.VISIBLE);
				Picasso.with(getActivity())
						.load(currentTip.getPhotoURL())
						.placeholder(null)
						.error(R.drawable.img_unavailable)
						.into(holder.commentPicture);
			} else {
				holder.commentPicture.setVisibility(View.GONE);
			}

			return convertView;
		}

	}

	/**
	 * Holds one row's child views, stored as the row's tag so that recycled rows skip
	 * findViewById.
	 */
	class CommentHolder {
		TextView username;
		TextView userInfo;
		TextView text;
		TextView commentDate;
		ImageView userPicture;
		ImageView commentPicture;
		TextView likes;
	}

	private void startFoursquareAuthDialog() {
		// Display the Foursquare login dialog
		FoursquareOAuthDialog dialog = new FoursquareOAuthDialog();
		dialog.init(getActivity());
		// The dialog is tagged with its class name in the activity's support fragment manager.
		dialog.show(getActivity().getSupportFragmentManager(), FoursquareOAuthDialog.class.getName());
	}

	public static ParkCommentFragment newInstance(CompleteVenue c) {
		final ParkCommentFragment f = new ParkCommentFragment();
		// The venue is kept only in this instance's field, not in the fragment's arguments bundle.
		f.setVenue(c);
		return f;
	}
}
