/*
 * Venue picker used by the card binding screen. It reuses the venue list from
 * BaseVenueListActivity and only retitles it. A tap returns the tapped venue to the caller as a
 * RESULT_OK extra and closes the screen.
 */
package com.ixnebex.isport.activity.card;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnebex.isport.R;
import com.ixnebex.isport.activity.venue.BaseVenueListActivity;
import com.ixnebex.isport.model.venue.Venue;

public class CardBindVenueActivity extends BaseVenueListActivity
{
    private static final String TAG = CardBindVenueActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.title_tv)).setText(R.string.venue);
    }

    @Override
    public String getActivityName()
    {
        return TAG;
    }

    @Override
    public void back(View view) {
        // Finishes without setResult, so the caller receives RESULT_CANCELED and keeps its
        // previous venue.
        finish();
    }
    @Override
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The extra key must match the one CardBindActivity reads in onActivityResult.
                intent.putExtra(Venue.class.getSimpleName(), mVenueAdapter.getItem(position));
                CardBindVenueActivity.this.setResult(RESULT_OK, intent);
                CardBindVenueActivity.this.finish();
            }
        };
    }
}
