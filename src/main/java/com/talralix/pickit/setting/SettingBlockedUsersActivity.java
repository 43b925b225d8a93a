/*
 * Shows a paged, searchable list of users fetched from a follow endpoint for the user passed in
 * the launching intent, with swipe-to-refresh and per-row follow toggling. init() resets the lists
 * and paging state, bumps listGeneration and calls loadNextPage(); scrolling to the end of the
 * list calls loadNextPage() again. Each response appends users and advances page, or sets page to
 * 0 to stop paging. Adapter callbacks open a user screen, restart the list with a new search
 * query, or post a follow change for one row, confirming first when the row is already followed.
 */
package com.talralix.pickit.setting;

import adapter.data.DataUser;
import app.follow.UserFollowAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talralix.pickit.R;
import com.talralix.pickit.user.UserActivity;

import common.MyApplication;
import app.support.PrefsManager;

import app.http.HttpRequestTask;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ui.EndlessScrollListener;
import app.ui.MoneyFormatter;

public class SettingBlockedUsersActivity extends AppCompatActivity implements UserFollowAdapter.FollowCallbacks {
	private static final String TAG = SettingBlockedUsersActivity.class.getSimpleName();
	private ProgressDialog progressDialog;
	
	private TextView titleText;
	
	private RecyclerView recyclerView;
	private UserFollowAdapter adapter;
	private SwipeRefreshLayout swipeRefresh;
	private DataUser profileUser;
	/**
	 * The adapter gets these same list instances, so rows are added or cleared here and then shown
	 * with notify calls; reassigning either field would detach it from the adapter.
	 */
	private ArrayList<DataUser> users, headerUsers;
	private MoneyFormatter stringUtils;
	
	/**
	 * Blocks overlapping page requests; set in loadNextPage() and cleared by onCompleteRefresh()
	 * or init().
	 */
	private Boolean isLoading = false;
	/**
	 * Next page number sent as "p"; 0 means the last response had no rows, and loadNextPage() then
	 * returns without a request.
	 */
	private int page = 1;
	private String searchQuery = "";
	/**
	 * Incremented on every init(); each request captures the current value so responses that
	 * started before a refresh or search can be recognised and dropped.
	 */
	private int listGeneration = 0;
	
@Override protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	setContentView(R.layout.activity_setting_blocked_users);
	
	stringUtils = new MoneyFormatter(this);
	
	Intent intent = getIntent();
	
	// The intent must carry a DataUser under "dataUser", because loadNextPage() reads
	// profileUser.id when it builds the request.
	profileUser = (DataUser) intent.getSerializableExtra("dataUser");
	intent.getBooleanExtra("action_load", false);
	
	titleText = findViewById(R.id.toolbarTitle);
	
	users = new ArrayList<DataUser>();
	headerUsers = new ArrayList<DataUser>();
	
	adapter = new UserFollowAdapter(this, SettingBlockedUsersActivity.this, users, headerUsers, 1, 0);
	
	recyclerView = findViewById(R.id.recycleview);
	// Gives item change animations zero duration, so notifyItemChanged after a follow toggle
	// updates the row without an animated transition.
	recyclerView.getItemAnimator().setChangeDuration(0);
	
	LinearLayout empty = findViewById(R.id.empty);
	
	swipeRefresh = findViewById(R.id.swiperefreshLayout);
	swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
		@Override public void onRefresh() {
			// Waits 2500 ms after the pull gesture before reloading the list from page 1.
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					init();
				}
			}, 2500);
		}
	});
	swipeRefresh.setColorSchemeResources(R.color.colorPoint, R.color.colorPoint, R.color.colorPoint);
	
	init();
}

@Override public void onStart() { super.onStart();
	
}

@Override public void onActivityResult(int requestCode, int resultCode, Intent contentData) {
}

@Override public void onResume() { super.onResume();
	
}

/**
 * Runs on create, on refresh and on every search, re-attaching the toolbar, layout manager,
 * adapter and a fresh scroll listener each time.
 */
private void init() {
	setupToolbar();
	
	setupList(recyclerView);
	
	users.clear();
	headerUsers.clear();
	
	page = 1;
	// The generation is bumped and isLoading cleared before loading, so a request still in flight
	// neither blocks this load nor adds its rows to the new list.
	listGeneration++;
	isLoading = false;
	loadNextPage();
}

private void setupList(final RecyclerView recyclerView) {
	LinearLayoutManager mLayoutManager = new LinearLayoutManager(MyApplication.context);
	recyclerView.setLayoutManager(mLayoutManager);
	recyclerView.setAdapter(adapter);
	
	recyclerView.setOnScrollListener(new EndlessScrollListener(mLayoutManager) {
		@Override public void onLoadMore(int current_page, int totalItemsCount) {
			loadNextPage();
		}
	});
}

/**
 * Shows the refresh spinner and sends one GET for the current page; onCompleteRefresh() hides the
 * spinner only when the response belongs to the current generation.
 */
private void loadNextPage() {
	if(isLoading || page <= 0) {
		return;
	}
	
	isLoading = true;
	
	swipeRefresh.setRefreshing(true);
	
	final int generation = listGeneration;
	new HttpRequestTask() {
		@Override public org.apache.http.client.methods.HttpUriRequest getHttpRequestMethod() {
			// The endpoint gets a trailing "?" if it lacks one, then the encoded parameters are
			// appended, e.g. "...?session_id=5&user_id=9&p=2", plus q and search_target=name when
			// a search is active.
			String requestURL = MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_user_follow_out_following);
			if(!requestURL.endsWith("?"))
				requestURL += "?";
			
			ArrayList <NameValuePair> params = new ArrayList<NameValuePair>();
			
			PrefsManager prefsManager = new PrefsManager(MyApplication.context);
			
			// The stored PREF_ID is read with a default of 0, which is the value sent when none is
			// stored.
			params.add(new BasicNameValuePair("session_id", "" + prefsManager.getInt("PREF_ID", 0)));
			params.add(new BasicNameValuePair("user_id", "" + profileUser.id));
			params.add(new BasicNameValuePair("p", "" + page));
			
			if(searchQuery.length() > 0) {
				params.add(new BasicNameValuePair("q", "" + searchQuery));
				params.add(new BasicNameValuePair("search_target", "name"));
			}
			
			requestURL += URLEncodedUtils.format(params, "utf-8");
			
			return new HttpGet(requestURL);
		}
		
		@Override public void onResponse(String response) {
			if(generation != listGeneration) return; // a page of the list before the last refresh or search
			if(!response.equals("")) {
				try {
					JSONObject jobj = new JSONObject(response);
					
					switch(jobj.getInt("status")) {
						case 200: {
							jobj = jobj.getJSONObject("data");
							JSONArray jarr = jobj.getJSONArray("out");
							
							// Each item is parsed on its own, so a malformed entry is logged and
							// skipped while the rest are still added; page advances only when the
							// array had entries.
							if(jarr != null && jarr.length() > 0) {
								int size = jarr.length();
								for(int i = 0; i < size; i++) {
									try {
										DataUser user = new DataUser();
										user.setValues(jarr.getJSONObject(i));
										
										users.add(user);
									} catch(JSONException e) { e.printStackTrace(); }
								}
								
								adapter.notifyDataSetChanged();
								
								page++;
							}
							else {
								page = 0; // no more pages
							}
							
							break;
						}
						// A 400 status is ignored silently; 401 and 500 show the server's error
						// name, and any other status shows the generic problem message.
						case 400: break;
						case 401: {
							Toast.makeText(MyApplication.context, jobj.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
							break;
						}
						case 500: {
							Toast.makeText(MyApplication.context, jobj.getJSONObject("error").getString("name"), Toast.LENGTH_SHORT).show();
							break;
						}
						default:
							Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
							break;
					}
				} catch(JSONException e) {
					e.printStackTrace();
					Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
				}
			}
			else {
				Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
			}
			
			// Reached for every status, parse failure or empty body of the current generation, so
			// isLoading is cleared and the next scroll can load.
			onCompleteRefresh();
		}
	}.execute();
}

/**
 * Does nothing when the row is the signed-in user; otherwise posts user_id, target_user_id and
 * command "0", then sets the row's user_follow from the response.
 */
private void toggleFollow(final int position) {
	int session_id = new PrefsManager(MyApplication.context).getInt("PREF_ID", 0);
	if(session_id == users.get(position).id) {
		return;
	}
	
	progressDialog = MyApplication.iniProgressDialog(this, "기다려주세요.", progressDialog);
	progressDialog.show();
	
	new HttpRequestTask() {
		@Override public org.apache.http.client.methods.HttpUriRequest getHttpRequestMethod() {
			String requestURL = MyApplication.getStr(R.string.api) + MyApplication.getStr(R.string.api_user_follow);
			HttpPost post = new HttpPost(requestURL);
			
			ArrayList <NameValuePair> params = new ArrayList<NameValuePair>();
			
			PrefsManager prefsManager = new PrefsManager(MyApplication.context);
			
			params.add(new BasicNameValuePair("user_id",         "" + prefsManager.getInt("PREF_ID", 0) ));
			params.add(new BasicNameValuePair("target_user_id",  "" + users.get(position).id));
			params.add(new BasicNameValuePair("command",         "0"));
			
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch(UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
			return post;
		}
		
		@Override public void onResponse(String response) {
			if(!response.equals("")) {
				try {
					JSONObject jobj = new JSONObject(response);
					switch(jobj.getInt("status")) {
						case 200: {
							JSONArray jarr = jobj.getJSONObject("data").getJSONArray("out");
							
							// A non-empty "out" array marks the row as followed (1), and an empty
							// one marks it unfollowed (0).
							if(jarr != null && jarr.length() > 0) {
								users.get(position).user_follow = 1;
							}
							else {
								users.get(position).user_follow = 0;
							}
							
							// The adapter row notified is one past the users index, e.g. users
							// index 3 refreshes adapter position 4.
							adapter.notifyItemChanged(position + 1);
							
							// Dismissal is skipped once the activity is destroyed, and the field
							// is cleared in every branch so the next toggle starts with no dialog
							// held.
							if(!isDestroyed()) progressDialog.dismiss();
							progressDialog = null;
							break;
						}
						case 400: {
							if(!isDestroyed()) progressDialog.dismiss();
							progressDialog = null;
							
							// A validation message for user_id is shown in preference to one for
							// target_user_id.
							if(jobj.getJSONObject("error").getJSONObject("validation").has("user_id")) {
								MyApplication.alertConfirm(MyApplication.context, jobj.getJSONObject("error").getJSONObject("validation").getString("user_id"));
								return;
							}
							else if(jobj.getJSONObject("error").getJSONObject("validation").has("target_user_id")) {
								MyApplication.alertConfirm(MyApplication.context, jobj.getJSONObject("error").getJSONObject("validation").getString("target_user_id"));
								return;
							}
							break;
						}
						case 401: {
							if(!isDestroyed()) progressDialog.dismiss();
							progressDialog = null;
							break;
						}
						case 500: {
							if(!isDestroyed()) progressDialog.dismiss();
							progressDialog = null;
							break;
						}
						default:
							if(!isDestroyed()) progressDialog.dismiss();
							progressDialog = null;
							Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
							break;
					} /* end switch(jobj.getInt("status")) */
				} catch(JSONException e) {
					// The dialog may already be cleared here, e.g. when the 400 branch dismissed
					// it and then failed reading "error", hence the null check.
					if(progressDialog != null && !isDestroyed()) progressDialog.dismiss();
					progressDialog = null;
					e.printStackTrace();
					Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
				}
			} /* end if(!response.equals("")) */
			else {
				if(!isDestroyed()) progressDialog.dismiss();
				progressDialog = null;
				Toast.makeText(MyApplication.context, MyApplication.context.getResources().getString(R.string.some_problem), Toast.LENGTH_SHORT).show();
			}
		}
	}.execute();
}

/**
 * Sets a fixed title and wires the back button to onBackPressed(); repeated calls from init() just
 * replace the listener.
 */
private void setupToolbar() {
	titleText.setText("BlockedUsers");
	
	findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
		@Override public void onClick(android.view.View v) {
			onBackPressed();
		}
	});
}
	
/**
 * Opens UserActivity for a list row with action_load set, using request code 1.
 */
@Override
public void callbackInterfaceShowUser(int position) {
	Intent intent = new Intent(MyApplication.context, UserActivity.class);
	intent.putExtra("dataUser", users.get(position));
	
	intent.putExtra("action_load", true);
	
	startActivityForResult(intent, 1);
}

/**
 * Same as callbackInterfaceShowUser but indexes into headerUsers, which init() clears.
 */
public void callbackInterfaceHeaderShowUser(int position) {
	Intent intent = new Intent(MyApplication.context, UserActivity.class);
	intent.putExtra("dataUser", headerUsers.get(position));
	
	intent.putExtra("action_load", true);
	
	startActivityForResult(intent, 1);
}

@Override
public void callbackInterfaceHeaderUserSearch(String query, boolean isSubmit) {
	// The trimmed query is stored before init(), which restarts from page 1, so the first request
	// of the search already carries "q".
	searchQuery = stringUtils.trim(query);
	
	init();
}

@Override
public void callbackInterfaceUserFollow(final int position) {
	// A row with user_follow 0 is toggled at once; any other value first asks for confirmation in
	// a non-cancelable dialog, where only the positive button calls toggleFollow().
	if(users.get(position).user_follow == 0) {
		toggleFollow(position);
	}
	else {
		new androidx.appcompat.app.AlertDialog.Builder(this).setMessage("팔로우를 취소 하시겠습니까?")
			.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					toggleFollow(position);
				}
		}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
			@Override public void onClick(DialogInterface dialog, int which) { }
		}).setCancelable(false).show();
	}
}

/**
 * Called after a current-generation page response to hide the spinner and allow the next page
 * load.
 */
public void onCompleteRefresh() {
	swipeRefresh.setRefreshing(false);
	isLoading = false;
}
}
