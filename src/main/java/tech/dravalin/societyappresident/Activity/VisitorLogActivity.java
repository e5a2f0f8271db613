/*
 * Lists visitor records from the local database in a RecyclerView and reloads them on every
 * resume. init hands the visitors list field to the adapter, and getTasks refills that same list
 * in place, so the adapter shows the new rows after notifyDataSetChanged. Tapping a row only shows
 * a toast.
 */
package tech.dravalin.societyappresident.Activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.dravalin.societyappresident.R;
import tech.dravalin.societyappresident.adapter.DatabaseAdapter;
import tech.dravalin.societyappresident.adapter.VisitorAdapter;
import tech.dravalin.societyappresident.helper.SharedPref;
import tech.dravalin.societyappresident.model.Visitor;
import tech.dravalin.societyappresident.network.ConnectionDetector;

public class VisitorLogActivity extends AppCompatActivity implements VisitorAdapter.OnClickListener {

    private Context context;
    TextView textView;
    /**
     * Shared with VisitorAdapter, so it is changed in place with clear and addAll rather than
     * replaced.
     */
    private List<Visitor> visitors = new ArrayList<>();
    private DatabaseAdapter databaseAdapter;
    private RecyclerView recyclerView;
    private VisitorAdapter mAdapter;
    private ActionMode actionMode;

    SharedPref sharedPref;
    ConnectionDetector connectionDetector;

    public String filterContactName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_log_display);
        this.sharedPref = new SharedPref(VisitorLogActivity.this);
        setTitle("Visitor log");
        textView = findViewById(R.id.tv_subtitle);
        textView.setText("Visitor Log");

        init();

        connectionDetector = new ConnectionDetector( VisitorLogActivity.this );

    }

    private void init() {

        context = VisitorLogActivity.this;
        databaseAdapter = new DatabaseAdapter(context);
        recyclerView = findViewById(R.id.recycler_view);
        // The activity serves as both the context and the row-click listener.
        mAdapter = new VisitorAdapter(this, visitors, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(mAdapter);

    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the first load happens here as well.
        super.onResume();
        getTasks();
    }

    /**
     * Reloads the visitor list from the local database.
     */
    private void getTasks() {

        // Clears and refills the list, so it matches the database on each resume. An empty result
        // shows the empty-log message instead.
        ArrayList<Visitor> fetchedVisitors = databaseAdapter.getVisitors();
        if (this.visitors != null) {
            this.visitors.clear();
            this.visitors.addAll(fetchedVisitors);
        }

        if (this.visitors.isEmpty()) {
            textView.setText("Recent visitor log will appear here");
            return;
        }

        // Tells the adapter that the whole list changed, because every row was replaced rather
        // than inserted one at a time.
        mAdapter.notifyDataSetChanged();

    }

    @Override
    public void onRowClicked(int position) {
        Toast.makeText(context, "Reloading image, please wait", Toast.LENGTH_SHORT).show();
    }

}
