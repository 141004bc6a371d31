/*
 * Shows the events found around one park as a list, and reports that list and each tapped event on
 * the shared event bus. The park must be set with setPark or newInstance before the activity is
 * created; without it, invalidateData returns and nothing loads. invalidateData starts a loader
 * with the park's center coordinates. When the loader answers with code 200, the result is kept in
 * mParisEventList and posted as an OnParisEvent. The adapter is created on the first result and
 * only notified after that. EventAdapter reads its rows straight from mParisEventList, and item
 * clicks index into that same list.
 */
package com.alveza.paris.garden.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alveza.paris.garden.R;
import com.alveza.paris.garden.app.BaseListFragment;
import com.alveza.paris.garden.bus.BusProvider;
import com.alveza.paris.garden.bus.OnClickedParisEvent;
import com.alveza.paris.garden.bus.OnParisEvent;
import com.alveza.paris.garden.loader.EventLoader;
import com.alveza.paris.garden.model.EventDate;
import com.alveza.paris.garden.model.ListeParisEvent;
import com.alveza.paris.garden.model.ParisEvent;
import com.alveza.paris.garden.model.Park;
import com.alveza.paris.garden.network.ResponseWrapper;
import com.alveza.paris.garden.utils.NumberUtils;

import org.apache.commons.lang3.StringEscapeUtils;

public class ParkEventFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    private Park mPark;
    /**
     * Holds the last list that loaded with code 200; the adapter and the click handler both read
     * from it.
     */
    private ListeParisEvent mParisEventList;
    private EventAdapter mAdapter;

    public void setPark(Park park) {
        mPark = park;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener must be attached here because the list view only exists once the base
        // fragment's view is created.
        getListView().setOnItemClickListener(this);
        invalidateData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long idactivites) {
        // Posts the event at the tapped row, so position must match an index in mParisEventList;
        // the adapter's order guarantees this.
        BusProvider.getInstance().post(new OnClickedParisEvent(mParisEventList.getData().get(position)));
    }

    public static ParkEventFragment newInstance(Park park) {
        ParkEventFragment f = new ParkEventFragment();
        f.setPark(park);

        return f;
    }

    public void invalidateData() {
        // isAdded guards getLoaderManager and getActivity, which need an attached fragment.
        if(mPark == null || !isAdded()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putDouble(EventLoader.EXTRA_PARK_LATITUDE, mPark.getCenter().latitude);
        bundle.putDouble(EventLoader.EXTRA_PARK_LONGITUDE, mPark.getCenter().longitude);

        // A fixed id of 1000 means each call replaces the previous event loader instead of adding
        // another one.
        getLoaderManager().restartLoader(1000, bundle, new LoaderManager.LoaderCallbacks<ResponseWrapper>() {
            @Override
            public Loader<ResponseWrapper> onCreateLoader(int id, Bundle args) {
                return new EventLoader(getActivity(), args);
            }

            @Override
            public void onLoadFinished(Loader<ResponseWrapper> loader, ResponseWrapper data) {
                // Any code other than 200 leaves the previous list and rows untouched.
                if(data.getCode() == 200) {
                    mParisEventList = (ListeParisEvent) data.getData();
                    BusProvider.getInstance().post(new OnParisEvent(mParisEventList));
                    // The adapter is set once; later loads only swap mParisEventList and ask the
                    // existing adapter to redraw.
                    if(mAdapter == null) {
                        mAdapter = new EventAdapter(getActivity());
                        setListAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onLoaderReset(Loader<ResponseWrapper> loader) {
                // do nothing
            }
        });
    }

    /**
     * Has no data of its own. It reads the outer fragment's mParisEventList, so it reports zero
     * rows until a load has succeeded.
     */
    private class EventAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * The holder field is reused by each getView call; only the per-row holder kept in the
         * view's tag belongs to one row.
         */
        private EventHolder holder;
        private ParisEvent currentEvent;
        private EventDate eventDate;

        public EventAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mParisEventList != null ? mParisEventList.getData().size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mParisEventList != null ? mParisEventList.getData().get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Uses the event's idactivites as the stable row id, and 0 when no list has loaded
            // yet.
            return mParisEventList != null ? mParisEventList.getData().get(position).getIdactivites() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates and looks up child views only for new rows; recycled rows get their holder
            // back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_event_item, null);

                holder = new EventHolder();
                holder.distance = (TextView) convertView.findViewById(R.id.park_event_distance);
                holder.name = (TextView) convertView.findViewById(R.id.park_event_name);
                holder.description = (TextView) convertView.findViewById(R.id.park_event_description);
                holder.lieu = (TextView) convertView.findViewById(R.id.park_event_lieu);
                holder.address = (TextView) convertView.findViewById(R.id.park_event_address);
                holder.accessTypeFee = (TextView) convertView.findViewById(R.id.park_event_access_type_fee);
                holder.dateTitle = convertView.findViewById(R.id.park_event_date_title);
                holder.date = (TextView) convertView.findViewById(R.id.park_event_date);
                
                convertView.setTag(holder);
            } else {
                holder = (EventHolder) convertView.getTag();
            }

            currentEvent = (ParisEvent) getItem(position);

            holder.name.setText(formatParisString(currentEvent.getNom()));
            holder.name.setVisibility(TextUtils.isEmpty(currentEvent.getNom()) ? View.GONE : View.VISIBLE);

            holder.lieu.setText(formatParisString(currentEvent.getLieu()));
            holder.lieu.setVisibility(TextUtils.isEmpty(currentEvent.getLieu()) ? View.GONE : View.VISIBLE);

            // The zip code and city are always appended, e.g. "1 rue X", 75001, "Paris" gives "1
            // rue X, 75001 Paris". Visibility depends only on the street address being non-empty.
            holder.address.setText(formatParisString(
                        currentEvent.getAdresse()
                        + ", "
                        + currentEvent.getZipcode()
                        + " "
                        + currentEvent.getCity()
                    ));
            holder.address.setVisibility(TextUtils.isEmpty(currentEvent.getAdresse()) ? View.GONE : View.VISIBLE);

            holder.description.setText(formatParisString(currentEvent.getSmall_description()));
            holder.description.setVisibility(TextUtils.isEmpty(currentEvent.getSmall_description()) ? View.GONE : View.VISIBLE);

            float distance = (float) currentEvent.getDistance();
            holder.distance.setText(NumberUtils.metersToKilometers(distance) + " km");
            // A distance of zero or less hides the field, though its text is still set.
            holder.distance.setVisibility(currentEvent.getDistance() > 0 ? View.VISIBLE : View.GONE);

            if(TextUtils.isEmpty(currentEvent.getAccessType())) {
                holder.accessTypeFee.setVisibility(View.GONE);
            } else
            if(!TextUtils.isEmpty(currentEvent.getAccessType())) {
                // A hasFee of 0 appends the free label, and any other value appends the not-free
                // label, e.g. "Libre, " followed by the free string.
                holder.accessTypeFee.setText(currentEvent.getAccessType() + ", "
                        + getString(currentEvent.getHasFee() == 0 ? R.string.park_event_free : R.string.park_event_not_free));
                holder.accessTypeFee.setVisibility(View.VISIBLE);
            }
            // getNextDates is expected to be non-null, since isEmpty is called on it directly.
            if( currentEvent.getNextDates().isEmpty() ) {
                holder.dateTitle.setVisibility(View.GONE);
                holder.date.setVisibility(View.GONE);
            } else {
                holder.dateTitle.setVisibility(View.VISIBLE);
                holder.date.setVisibility(View.VISIBLE);
            }

            String date = "";
            // Lists at most five dates, one per line. An event with seven dates shows its first
            // five.
            for ( int i=0; i < Math.min(currentEvent.getNextDates().size(), 5); i++) {
                eventDate = currentEvent.getNextDates().get(i);
                if(i > 0)
                {
                    date += "\n";
                }
                date += eventDate.getFormattedString();
            }

            holder.date.setText(date);
            return convertView;
        }

        /**
         * Empty or null input gives "" so the TextView is cleared. Newlines and escaped <br> and
         * <p> tags are dropped, and each escaped </p> becomes a space. The rest is unescaped and
         * then parsed as HTML, so "&lt;b&gt;x&lt;/b&gt;" renders as bold x.
         */
        private CharSequence formatParisString(String str) {
            return TextUtils.isEmpty(str) ? "" :
                    Html.fromHtml(
                    StringEscapeUtils.unescapeHtml4(str
                            .replaceAll("\n", "")
                            .replaceAll("&lt;br&gt;", "")
                            .replaceAll("&lt;p&gt;", "")
                            .replaceAll("&lt;/p&gt;", " ")));
        }
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. dateTitle is a plain View
     * because only its visibility changes.
     */
    private static class EventHolder {
        TextView distance;
        TextView name;
        TextView lieu;
        TextView address;
        TextView accessTypeFee;
        TextView description;
        View dateTitle;
        TextView date;
    }
}
