/*
 * Shows the wallpapers that SplashActivity left in its static data list, without fetching anything
 * itself. Each row is inflated from item_wallpaper, given the entry's name, and has its picture
 * loaded by Glide from the entry's URL. The adapter reads SplashActivity.data as it stands when
 * the activity is created.
 */
package org.dalvarix.custome.Activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.dalvarix.custome.Item.DataUrl;
import org.dalvarix.custome.R;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ListView list = findViewById(R.id.list);
        // One row per entry the splash screen loaded: its name and its picture.
        list.setAdapter(new ArrayAdapter<DataUrl>(this, R.layout.item_wallpaper, R.id.name, SplashActivity.data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView inflates item_wallpaper or reuses convertView, and fills R.id.name
                // from the item's toString(); the next line replaces that text with wallName.
                View view = super.getView(position, convertView, parent);
                DataUrl item = getItem(position);
                ((TextView) view.findViewById(R.id.name)).setText(item.wallName);
                // Glide ties the load to MainActivity's lifecycle. Loading into a recycled row's
                // ImageView replaces that view's earlier request.
                Glide.with(MainActivity.this).load(item.wallURL).into((ImageView) view.findViewById(R.id.image));
                return view;
            }
        });
    }
}
