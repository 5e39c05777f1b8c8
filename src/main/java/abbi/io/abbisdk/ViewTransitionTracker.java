/*
 * Keeps one process-wide record of where the user is in the app and reports it to the events
 * service. Callers first move the current view path, built from activity and fragment names, a tab
 * or list position, or a web view URL. sendGeneralViewTransition then times the view just left,
 * appends the new one to a bounded path history, counts visits per path, and posts a
 * view_transition event. Interaction, promotion, step, goal, billing, custom, error and session
 * events read the same shared state: the current and previous path, the encoded view and action
 * paths, and the goals list. All of them go out through the one EventSender, often followed by a
 * user-profile update to the users endpoint. A transition is sent only when the previous and
 * current paths differ, so the path must be changed before the send call.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTransitionTracker {

	/**
	 * The instance is built when the class is first initialized, so the constructor reads
	 * ApiConfig settings at that moment; resetInstance swaps in a fresh instance with empty
	 * history.
	 */
	private static ViewTransitionTracker instance = new ViewTransitionTracker();

	/**
	 * Starts as "AB_START", which the constructor also seeds into goalCounts with a count of 1.
	 */
	private String currentViewPath = "AB_START";
	private String previousViewPath = "";
	/**
	 * Label of the last interaction sent; sendInteractionEvent and addActionToPath drop an
	 * immediate repeat of it.
	 */
	private String lastInteractionLabel = "";
	private WebView webView;
	private Activity currentActivity;
	/**
	 * Raised on each changed view transition and on each custom event that does not start a new
	 * session; reset to 0 when one does.
	 */
	private int viewsCount = 0;
	/**
	 * Session timeout from settings multiplied by 1000; getCodedUserPath keeps only entries whose
	 * time is greater than this value.
	 */
	private final int sessionTimeoutMs;
	/**
	 * PathEntry items labelled with the crc32Hash of each visited view path, capped at 20 with the
	 * oldest removed first.
	 */
	private final ArrayList viewPathList = new ArrayList<PathEntry>();
	/**
	 * PathEntry items for interactions, capped at 15 with the oldest removed first.
	 */
	private final ArrayList actionPathList = new ArrayList<PathEntry>();
	/**
	 * Maps a view path to the number of changed transitions recorded into it; read by
	 * hasReachedGoal and cleared when a custom event starts a new session.
	 */
	private final HashMap goalCounts = new HashMap<String, Integer>();

	public final EventSender eventSender = new EventSender();


	public enum InteractionElement {

		BUTTON("b"),
		IMAGE("i"),
		TEXT("t"),
		WEBVIEW("W"),
		VIEW("v");

		private final String marker;

		InteractionElement(String marker) {
			this.marker = marker;
		}

		/**
		 * Button is a subclass of TextView, so it is tested inside the TextView branch; testing
		 * TextView alone would report buttons as TEXT. A view that matches none of the checks
		 * falls back to VIEW.
		 */
		public static InteractionElement fromView(View view) {
			return view instanceof TextView ?
					view instanceof Button ? BUTTON : TEXT :
					view instanceof ImageView ? IMAGE :
					view instanceof WebView ? WEBVIEW : VIEW;
		}

		public String getMarker() {
			return "@" + marker + "@";
		}
	}

	/***
	 *  (Singleton) Get the ViewTransitionTracker instance.
	 */
	static public ViewTransitionTracker getInstance() {
		return instance;
	}

	private ViewTransitionTracker() {
		goalCounts.put(currentViewPath, 1);
		sessionTimeoutMs = ApiConfig.getInstance().getSettings().getSessionTimeout() * 1000;
	}


	/**
	 * Getting the name of the current visible fragment in the received activity
	 *
	 * @param activity       Being tracked by the SDK
	 * @param useSimpleName true for the simple class name, else the fully qualified class name
	 */
	private String getVisibleFragmentName(Activity activity, boolean useSimpleName) {
		// Returns "" when no fragment is found or an Error is caught.
		String curFragment = "";
		try {
			// With the support library, the first fragment in the support manager's list is used;
			// otherwise the name of the first framework back stack entry is used, unless it is one
			// of the three names checked below.
			if (activity instanceof FragmentActivity) {
				List<Fragment> fragments = ((FragmentActivity) activity).getSupportFragmentManager().getFragments();
				if (fragments != null && fragments.size() > 0) {
					curFragment = useSimpleName ? fragments.get(0).getClass().getSimpleName() : fragments.get(0).getClass().getName();

				}
			} else {
				FragmentManager fm = activity.getFragmentManager();
				int fragmentsCount = fm.getBackStackEntryCount();
				if (fragmentsCount > 0) {
					FragmentManager.BackStackEntry fe = fm.getBackStackEntryAt(0);
					String entryName = fe.getName();
					if (entryName == null || (!entryName.contentEquals("ABCaptureViewFragment") &&
							!entryName.contentEquals("ABPromotionFragment") &&
							!entryName.contentEquals("ABVariablesTestFragment"))
							)
						curFragment = entryName != null ? entryName : "";
				}
			}
		} catch (Error e) {
			// Only Error is caught here; an Exception thrown above reaches the calling setter,
			// which catches and logs it before assigning currentViewPath, so the path stays
			// unchanged.
			Logger.log("===ERR getVisibleFragmentName " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
		return curFragment;
	}

	/**
	 * Concat the label and time of every tracked path entry whose time exceeds the session timeout.
	 *
	 * @param list of tracked paths ( by views or by actions )
	 * @return the "label:time" entries joined by '|'
	 */
	private String getCodedUserPath(ArrayList list) {

		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < list.size(); i++) {
				PathEntry pathEntry = (PathEntry) list.get(i);
				// Example with a threshold of 30: entries a:10, b:45 and c:60 give "b:45|c:60";
				// entries at or below the threshold are left out.
				if (pathEntry.getTime() > sessionTimeoutMs) {
					sb.append(pathEntry.getLabel()).append(':').
							append(pathEntry.getTime()).append('|');
				}
			}

			// Removes the trailing '|' left by the loop; an empty result stays "".
			if (sb.length() > 1) {
				sb.setLength(sb.length() - 1);
			}
		} catch (Exception e) {
			Logger.log("Failed to getCodedUserPath" + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
		return sb.toString();
	}

	/**
	 * Add unique the interaction item to the path
	 *
	 * @param element    of the interaction event
	 * @param actionName name of the interaction element
	 */
	private void addActionToPath(InteractionElement element, String actionName) {
		// Compares against lastInteractionLabel before sendInteractionEvent updates it, so only an
		// immediate repeat of the previous label is skipped.
		if (actionName != null && !actionName.isEmpty() && !lastInteractionLabel.equals(actionName)) {
			try {
				// The entry's time is the session duration in seconds at the moment of the
				// interaction, not time spent in a view.
				int timeSinceInPage = (int) ApiConfig.getInstance().getSessionDurationSeconds();
				PathEntry pathItem = new PathEntry(createInteractionLabel(element, actionName), timeSinceInPage);
				actionPathList.add(pathItem);
				// Keeps at most 15 actions by dropping the oldest.
				if (actionPathList.size() > 15) {
					actionPathList.remove(0);
				}
			} catch (Exception e) {
				Logger.log("===ERR addActionToPath " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
			}

		}
	}

	private void sendGeneralViewTransition(final Activity activity) {
		Logger.log("setGeneralViewTransitionsActions [prevView" + previousViewPath + ",curView " + currentViewPath + "]", ViewTransitionTracker.class.getName(), Log.VERBOSE);

		try {
			// Nothing is recorded or sent when the path did not change, e.g. when a setter found
			// no current activity and left both paths equal.
			if (!previousViewPath.equals(currentViewPath)) {

				RealtimeSampler.getInstance().recordSessionStart();
				viewsCount++;
				// The previous view's entry gets its elapsed time before the new view is appended
				// with time 0; reversing the two calls would time the new entry instead.
				updatePreviousViewTime();
				addViewToPath(0);

				// Example: a second transition into the same path raises its count from 1 to 2,
				// which lets hasReachedGoal report it even while it is the current view.
				if (goalCounts.containsKey(currentViewPath)) {
					Integer cnt = (Integer) goalCounts.get(currentViewPath);
					++cnt;
					goalCounts.put(currentViewPath, cnt);

				} else {
					goalCounts.put(currentViewPath, 1);
				}


				JSONObject jsonObj = ApiConfig.getInstance().createBaseJson();
				jsonObj.put("type", "view_transition");
				jsonObj.put("to_view", currentViewPath);
				jsonObj.put("from_view", previousViewPath);
				jsonObj.put("mot_count", 0);
				jsonObj.put("views_cnt", viewsCount);
				jsonObj.put("mx_not_active", 0);
				jsonObj.put("path", getCodedUserPath(viewPathList));
				jsonObj.put("action_path", getCodedUserPath(actionPathList));
				jsonObj.put("session_id", ApiConfig.getInstance().getSessionId());
				jsonObj.put("pdr", ApiConfig.getInstance().getPdr().replace("'", ""));
				jsonObj.put("ssid", ApiConfig.getInstance().getSsid());
				jsonObj.put("timezone", ApiConfig.getInstance().getTimezone());
				jsonObj.put("network", ApiConfig.getInstance().getNetwork());
				jsonObj.put("place", ApiConfig.getInstance().getPlace().replace("'", ""));
				eventSender.send(jsonObj, eventSender.getEventsUrl() + "events", new ViewTransitionCallback(this));

				// The same event is offered to the user profile; when buildUserUpdate returns an
				// object, it is also posted to the users endpoint.
				JSONObject userEvent = ApiConfig.getInstance().getUserProfile().buildUserUpdate("view_transition", jsonObj);
				if (userEvent != null) {
					eventSender.send(userEvent, eventSender.getEventsUrl() + "users", new ViewTransitionCallback(this));
				}

				// Runs only after a changed transition has been recorded and sent.
				PromotionManager.getInstance().refreshDynamicList();
			}
		} catch (Exception e) {
			Logger.log("===ERR setGeneralViewTransitionsActions " + e.getMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}

	}

	private String createInteractionLabel(InteractionElement element, String label) {
		StringBuilder builder = new StringBuilder();
		try {
			// Concatenates the crc32Hash of the current view path, the element marker and the raw
			// label, e.g. "<hash>@b@Buy"; the same label in two views therefore yields different
			// strings. If building fails, whatever was appended so far is returned.
			builder.append(Crc32Util.crc32Hash(currentViewPath)).append(element.getMarker()).append(label);
		} catch (Exception e) {
			Logger.logError("==ERR Failed to createInteractionLabel " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName());
		}
		return builder.toString();
	}

	public static void resetInstance() {
		// Replaces the singleton with one that starts from "AB_START" and rereads the session
		// timeout; code still holding the old instance keeps using it.
		instance = new ViewTransitionTracker();
	}


	/**
	 * Create a page from the URL based on the URI.
	 *
	 * @param strUrl - URL.
	 * @return The page string.
	 */
	public static String createPageFromWebViewUrl(String strUrl) {
		try {
			URL url = new URL(strUrl);
			URI uri = url.toURI();

			StringBuilder page = new StringBuilder();

			page.append(uri.getScheme());

			page.append("://");

			page.append(uri.getHost());

			if (uri.getPath() == null || !uri.getPath().startsWith("/")) {
				page.append("/");
			}

			page.append(uri.getPath());

			if (uri.getFragment() != null) {
				page.append("#");
				page.append(uri.getFragment());
			}

			return page.toString();

		} catch (MalformedURLException ex) {
			Logger.log(ex.getMessage(), "UIUtils - Malformed Url in createPageFromWebViewUrl()", Log.ERROR);
		} catch (Exception ex) {
			Logger.log(ex.getMessage(), "UIUtils - URI exception in createPageFromWebViewUrl()", Log.ERROR);
		}
		// On any parse failure, including a null argument, the input is returned unchanged.
		return strUrl;//return full URL
	}

	/**
	 * The new entry is labelled with the crc32Hash of currentViewPath, and its time is later
	 * overwritten by updatePreviousViewTime when the user leaves the view.
	 */
	private void addViewToPath(int time) {
		try {
			if (currentViewPath != null && !currentViewPath.isEmpty()) {
				PathEntry pathItem = new PathEntry(Crc32Util.crc32Hash(currentViewPath), time);
				viewPathList.add(pathItem);
				// Keeps at most 20 views by dropping the oldest.
				if (viewPathList.size() > 20) {
					viewPathList.remove(0);
				}
			}
		} catch (Exception e) {
			Logger.log("===ERR addViewToPath " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}

	}


	private void setCurrViewPathTabbedActivity(int tabPosition) {
		try {
			if (currentActivity != null) {
				String strClassName = currentActivity.getClass().getSimpleName();
				String curFragment = getVisibleFragmentName(currentActivity, true);
				StringBuilder viewPathBuilder = new StringBuilder();
				viewPathBuilder.append(strClassName);
				// Example: MainActivity on tab 2 showing HomeFragment gives
				// "MainActivity/TabLayout#2/HomeFragment"; without a fragment name the last part
				// is omitted.
				viewPathBuilder.append("/TabLayout").append("#").append(tabPosition);
				if (!curFragment.contentEquals("")) {
					viewPathBuilder.append("/").append(curFragment);
				}
				String newCurrViewPath = viewPathBuilder.toString();
				Logger.debug("setCurrViewPathTabbedActivity() changed from: %s to %s", currentViewPath, newCurrViewPath);
				currentViewPath = newCurrViewPath;
			}
		} catch (Exception e) {
			Logger.log("===ERR setCurrViewPathTabbedActivity " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}

	private void setGeneralCurrViewPath(boolean bSimple) {
		try {
			if (currentActivity != null) {
				// bSimple picks simple or fully qualified names for both activity and support
				// fragment, e.g. "MainActivity#HomeFragment"; the framework back stack branch uses
				// the entry name either way.
				String strClassName = bSimple ? currentActivity.getClass().getSimpleName() : currentActivity.getClass().getName();
				String curFragment = getVisibleFragmentName(currentActivity, bSimple);
				StringBuilder currActivityPath = new StringBuilder();
				currActivityPath.append(strClassName);
				if (!curFragment.contentEquals("")) {
					currActivityPath.append("#").append(curFragment);
				}
				currentViewPath = currActivityPath.toString();
			}
		} catch (Exception e) {
			Logger.log("===ERR setGeneralCurrViewPath " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}


	private void setCurrViewPathListRecyclerActivity(int position) {
		try {
			if (currentActivity != null) {

				String strClassName = currentActivity.getClass().getSimpleName();
				String curFragment = getVisibleFragmentName(currentActivity, true);
				StringBuilder viewPathBuilder = new StringBuilder();
				viewPathBuilder.append(strClassName);
				// Example: list position 5 gives "MainActivity/ListLayout#5", followed by "/" and
				// the fragment name when one is found.
				viewPathBuilder.append("/ListLayout").append("#").append(position);
				if (!curFragment.contentEquals("")) {
					viewPathBuilder.append("/").append(curFragment);
				}

				currentViewPath = viewPathBuilder.toString();
			}
		} catch (Exception e) {
			Logger.log("===ERR setCurrViewPathListRecyclerActivity " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}

	}

	private void updatePreviousViewTime() {
		try {
			// With an empty list nothing is updated and calcTimeInView is not called, so
			// lastViewTime does not move.
			int lastIdx = viewPathList.size() - 1;
			if (lastIdx == -1) {
				return;
			}
			int timeInView = calcTimeInView();
			PathEntry lastPathEntry = (PathEntry) viewPathList.get(lastIdx);
			lastPathEntry.setTime(timeInView);
		} catch (Exception e) {
			Logger.log("===ERR updatePreviewTime " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}

	/**
	 * Returns now minus the stored last view time and then stores now, e.g. now 50 and last 20
	 * give 30 and set last to 50; each call measures from the previous call, and a failure returns
	 * 0.
	 */
	private static int calcTimeInView() {
		int timeInView;
		try {
			int now = (int) ApiConfig.getInstance().getSessionDurationSeconds();
			timeInView = now - ApiConfig.getInstance().getLastViewTime();
			ApiConfig.getInstance().setLastViewTime(now);
		} catch (Exception e) {
			Logger.log("===ERR calcTimeInView " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
			timeInView = 0;
		}
		return timeInView;
	}


	/**
	 * Record List Or RecyclerView view transition
	 *
	 * @param position of the interaction in the list or recycler
	 */
	public void sendListOrRecyclerViewTransition(int position) {
		try {
			currentActivity = ActivityTracker.getInstance().getCurrentActivity();
			// The old path has to be saved before the setter overwrites currentViewPath.
			previousViewPath = currentViewPath;
			setCurrViewPathListRecyclerActivity(position);
			sendGeneralViewTransition(currentActivity);
		} catch (Exception e) {
			Logger.log("===ERR sendListOrRecyclerViewTransition" + e.getMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}


	/**
	 * Handle external events.
	 *
	 * @param aBBIEventType of external event ( Goal, In-App-Bill )
	 * @param data          of external event
	 */
	public void sendBillingOrGoalEvent(int aBBIEventType,Object data) {
		try {
			// Billing data is expected to be the purchase result Intent; the cast below fails for
			// anything else, and the outer catch logs it.
			if (aBBIEventType == ABBIEventType.IN_APP_BILLING.getValue() ) {
				if(data == null) {
					Logger.log("===ERR sendClickEvent IAP : Null data in IAB activity result.", ViewTransitionTracker.class.getName(), Log.INFO);
				}
				Intent intent = (Intent) data;

				int resultCode = BillingResponse.getResponseCode(intent);
				String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
				String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");

				Logger.log("IAP  result code ["+resultCode+"] from purchase activity , Purchase data: " + purchaseData + "Data signature: " + dataSignature + "Extras: " + intent.getExtras(), ViewTransitionTracker.class.getName(), Log.INFO);

				// Result code 0 is treated as success; the product id comes from the purchase data
				// JSON, defaulting to "-1".
				if (resultCode == 0) {
					Logger.log("IAP Successful result code from purchase activity ", ViewTransitionTracker.class.getName(), Log.INFO);
					if (purchaseData == null || dataSignature == null) {
						String msg = "===ERR IAP BUG: either purchaseData or dataSignature is null.";
						Logger.log(msg, ViewTransitionTracker.class.getName(), Log.INFO);
					}
					Logger.log("IAP Purchase signature successfully verified.--> send event", ViewTransitionTracker.class.getName(), Log.INFO);
					JSONObject purchaseInfo = new JSONObject(purchaseData);
					JSONObject obj = new JSONObject();
					obj.put("status", "Purchased");
					obj.put("error", "NO");
					obj.put("product_id", purchaseInfo.optString("productId", "-1"));
					obj.put("quantity", 1);
					sendCustomEvent("events", "payment_transaction", false, obj);

				} else {
					String msg = "===ERR IAP Purchase failed / canceled. Result code: " + resultCode;
					Logger.log(msg, ViewTransitionTracker.class.getName(), Log.INFO);
					JSONObject obj = new JSONObject();
					obj.put("error", "YES");
					obj.put("status", "Canceled");
					obj.put("status_code", ""+resultCode);
					obj.put("product_id", "-1");
					obj.put("quantity", 1);
					try {
						// For any other code, the status becomes the response text for that code
						// and the product id is read when purchase data exists; if either lookup
						// throws, the values set above are kept and the event is still sent.
						String s = BillingResponse.getResponseText(resultCode);
						obj.put("status",s);
						if(purchaseData != null) {
							JSONObject purchaseInfo = new JSONObject(purchaseData);
							obj.put("product_id",purchaseInfo.optString("productId","-1"));
						}
					}catch(Exception e) {
						Logger.log("IAP failed get Result data: " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.INFO);
					}
					sendCustomEvent("events", "payment_transaction", false, obj);
				}

			}else if (aBBIEventType == ABBIEventType.GOAL.getValue()){
				if(data == null) {
					Logger.log("===ERR sendClickEvent GOAL.",ViewTransitionTracker.class.getName(), Log.INFO);
				}else {
					Logger.log("Send Goal event Intent : " +  data.toString(), ViewTransitionTracker.class.getName(), Log.INFO);
					// The goal data's toString must be JSON text; goal_id and ext_data default to
					// "-1", and attributes are copied only when present.
					JSONObject parsedData = new JSONObject(data.toString());
					JSONObject obj = new JSONObject();
					obj.put("goal_id", parsedData.optString("goal_id","-1"));
					obj.put("ext_data", parsedData.optString("ext_data","-1"));
					if (parsedData.opt("__attributes__") != null) {
						obj.put("__attributes__", parsedData.optJSONObject("__attributes__"));
					}
					// Going through sendCustomEvent means a goal also raises viewsCount and times
					// the previous view.
					sendCustomEvent("events", "goal", false, obj);
				}
			}

		} catch (Exception e) {
			Logger.log("===ERR sendClickEvent" + e.getMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}


	/**
	 * Handle an external event. A goal is wrapped together with its id and attributes,
	 * then passed on to sendBillingOrGoalEvent().
	 *
	 * @param aBBIEventType of the event ( Goal, In-App-Bill )
	 * @param id            to differentiate between goals
	 * @param data          of the event
	 */
	public void sendGoalEvent(int aBBIEventType,String id,JSONObject data) {
		try {
			if (data == null) {
				// A null payload becomes an empty object, so a goal still carries an attributes
				// object.
				data = new JSONObject();
			}
			// For goals, the payload is wrapped under __attributes__ next to goal_id, and the id
			// is added to the settings goals list that later events join into their goals field;
			// sendBillingOrGoalEvent then reparses the wrapper from its toString.
			if(aBBIEventType == ABBIEventType.GOAL.getValue() ) {
				JSONObject intent = new JSONObject();
				intent.put("__attributes__",data);
				intent.put("goal_id",id);
				ApiConfig.getInstance().getSettings().getGoals().add(id);
				sendBillingOrGoalEvent(aBBIEventType,intent);
			}else {
				sendBillingOrGoalEvent(aBBIEventType,data);
			}

		} catch (Exception e) {
			Logger.log("===ERR sendClickEvent" + e.getMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}


	/**
	 * Send request to get specific promotion
	 */
	public void fetchPromotion(long promotionId, HttpCallback httpCallback) {
		final JSONObject requestData = ApiConfig.getInstance().createBaseJson();

		// The promotion id is appended to the API URL path.
		eventSender.fetch(requestData, eventSender.getApiUrl() + "promotions/" + promotionId, new PromotionsFetchCallback(this, httpCallback));
	}

	public void sendPromotionClick(CallToAction callToAction) {
		sendPromotionEvent(callToAction, true);
	}

	public void sendPromotionEvent(CallToAction callToAction, boolean isClick) {

		JSONObject obj = null;
		try {
			obj = ApiConfig.getInstance().createBaseJson();

			// The same payload serves clicks and impressions; only the type differs.
			if(isClick) {
				obj.put("type", "promo_clk");
			}else {
				obj.put("type", "promo_imp");
			}

			obj.put("clk_type", callToAction.getAction());
			obj.put("promotion_id", callToAction.getPromotionId());
			obj.put("cta_id", callToAction.getCtaId());

			obj.put("pdr", ApiConfig.getInstance().getPdr().replace("'", ""));
			obj.put("ssid", ApiConfig.getInstance().getSsid());
			obj.put("timezone", ApiConfig.getInstance().getTimezone());
			obj.put("network", ApiConfig.getInstance().getNetwork());

			// The current view the user is in
			obj.put("cur_view", currentViewPath);
			// The view the user is coming from
			obj.put("prev_view", previousViewPath);
			// path and action_path use the same threshold-filtered encoding as transition events.
			obj.put("path", getCodedUserPath(viewPathList));
			//add actions
			obj.put("action_path", getCodedUserPath(actionPathList));

			//  user Goal of the a session
			obj.put("goals", SdkUtils.joinLast(ApiConfig.getInstance().getSettings().getGoals(), 20, "|"));
		} catch (JSONException e) {
			Logger.logException(e);
			Logger.log("Failed to send click " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}

		// The event is still sent after a JSONException, carrying the fields that were set before
		// it.
		final String url = eventSender.getEventsUrl() + "events";
		eventSender.send(obj, url, new PromotionClickCallback(this));
	}


	public void sendPromotionStepEvent(WalkthroughMeta metadata, boolean isClick) {

		// Timing the last view first makes its entry current before the path string is encoded.
		updatePreviousViewTime();

		JSONObject obj = null;
		try {
			obj = ApiConfig.getInstance().createBaseJson();

			if (isClick) {
				obj.put("type", "step_clk");
			} else {
				obj.put("type", "step_imp");
			}

			obj.put("promotion_id", metadata.getPromotionId());
			obj.put("clk_type", metadata.getCtaPojo().getAction());
			obj.put("cta_id", metadata.getCtaPojo().getCtaId());
			// step_idx is the step's position in the walkthrough, taken from the metadata.
			obj.put("step_idx", metadata.getIndexInWalkthrough());

			obj.put("pdr", ApiConfig.getInstance().getPdr().replace("'", ""));
			obj.put("ssid", ApiConfig.getInstance().getSsid());
			obj.put("timezone", ApiConfig.getInstance().getTimezone());
			obj.put("network", ApiConfig.getInstance().getNetwork());

			// The current view the user is in
			obj.put("cur_view", currentViewPath);
			// The view the user is coming from
			obj.put("prev_view", previousViewPath);
			obj.put("path", getCodedUserPath(viewPathList));
			//add actions
			obj.put("action_path", getCodedUserPath(actionPathList));

			//  user Goal of the a session
			obj.put("goals", SdkUtils.joinLast(ApiConfig.getInstance().getSettings().getGoals(), 20, "|"));

		} catch (JSONException e) {
			Logger.logException(e);
			Logger.log("Failed to send impression " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.INFO);
		}

		final String url = eventSender.getEventsUrl() + "events";
		eventSender.send(obj, url, new ImpressionCallback(this, metadata));
	}

	public void sendInteractionEvent(InteractionElement element, String label, String originalLabel) {
		// An immediate repeat of the last label, or an empty label, sends nothing and leaves the
		// action path unchanged.
		if (lastInteractionLabel.equals(label) || label.isEmpty()){
			return;
		}

		// addActionToPath must run before lastInteractionLabel is updated, because it skips labels
		// equal to that field.
		addActionToPath(element, label);
		lastInteractionLabel = label;

		final JSONObject obj = ApiConfig.getInstance().createBaseJson();
		try {

			obj.put("type", "interaction");
			obj.put("element", element);
			// label is the hashed form built from the current view, while loc_label keeps the
			// caller's text as given.
			obj.put("label", createInteractionLabel(element, label));
			obj.put("loc_label", originalLabel);
			obj.put("cur_view", currentViewPath);
			obj.put("prev_view", previousViewPath);
			obj.put("path", getCodedUserPath(viewPathList));
			obj.put("action_path", getCodedUserPath(actionPathList));
			//  user Goal of the a session
			obj.put("goals", SdkUtils.joinLast(ApiConfig.getInstance().getSettings().getGoals(), 20, "|"));

			String url = eventSender.getEventsUrl() + "events";
			eventSender.send(obj, url, new InteractionEventCallback(this));

			// A user-profile update is sent only when buildUserUpdate returns an object for this
			// interaction.
			JSONObject userUpdatedEvent = ApiConfig.getInstance().getUserProfile().buildUserUpdate("interaction", obj);
			if (userUpdatedEvent != null) {
				url = eventSender.getEventsUrl() + "users";
				eventSender.send(userUpdatedEvent, url, new InteractionEventFallbackCallback(this));
			}


		} catch (Exception e) {
			Logger.logException(e);
			Logger.logError("==ERR Failed to send InteractionEvent " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName());
		}

	}

	public void fetchPromotions(HttpCallback callback) {
		final JSONObject requestData = ApiConfig.getInstance().createBaseJson();

		eventSender.fetch(requestData, eventSender.getApiUrl() + "promotions", new PromotionsCallback(this, callback));
	}

	public void setWebViewPath(WebView webView) {
		if (webView != null) {
			// getUrl() can be null; createPageFromWebViewUrl then returns null, which the next
			// check skips.
			String url = createPageFromWebViewUrl(webView.getUrl());
			if (url != null) {
				// Only a changed page shifts the paths and stores this web view for later
				// sendViewTransition calls; the same page leaves all state as it is.
				if (!url.equals(currentViewPath)) {
					this.webView = webView;
					this.currentActivity = ActivityTracker.getInstance().getCurrentActivity();
					previousViewPath = currentViewPath;
					currentViewPath = url;
				}
			}
		}
	}

	public void sendWebViewTransition(WebView webView, boolean isForward) {
		// When isForward is false the paths are not moved, so the transition is sent only if an
		// earlier call left the previous and current paths different.
		if(isForward){
			this.setWebViewPath(webView);
		}
		this.sendGeneralViewTransition(currentActivity);
	}


	public void sendPromotionImpression(Long organicPromoId) {
		// Wraps the organic promotion id in a CallToAction built with -1 for its other arguments
		// and sends it with isClick false, so its type is promo_imp.
		sendPromotionEvent(new CallToAction(-1L, "-1", organicPromoId.longValue()), false);
	}


	public void runOnMainThread(Runnable runnable) {
		// Posts to the main looper, so the runnable runs later on the UI thread even when called
		// from it.
		new Handler(Looper.getMainLooper()).post(runnable);
	}


	public void sendCustomEvent(String category, String type, boolean startNewSession, JSONObject eventData) {
		// A new session clears the view count and the visit counts that hasReachedGoal reads;
		// otherwise the event counts as one more view.
		if (startNewSession) {
			viewsCount = 0;
			goalCounts.clear();
		} else {
			viewsCount++;
		}
		try {

			// Times the view being left, as a transition does, before the event is built.
			updatePreviousViewTime();


			JSONObject customEventData = ApiConfig.getInstance().createBaseJson();
			if (eventData != null) {
				Iterator<String> iterator = eventData.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					// Attributes are kept as a nested object; every other key is copied as a
					// string, with "-1" used when optString finds no value.
					if (key.equals("__attributes__")) {
						customEventData.put("__attributes__", eventData.optJSONObject("__attributes__"));
					} else {
						customEventData.put(key, eventData.optString(key,"-1"));
					}
				}
			}
			// These puts come after the copy, so a key such as "type" or "to_view" in eventData is
			// replaced by the tracker's value.
			customEventData.put("type", type);
			customEventData.put("to_view", currentViewPath);
			customEventData.put("from_view", previousViewPath);
			customEventData.put("views_cnt", viewsCount);
			customEventData.put("path", getCodedUserPath(viewPathList));
			customEventData.put("action_path", getCodedUserPath(actionPathList));
			customEventData.put("session_id", ApiConfig.getInstance().getSessionId());
			customEventData.put("pdr", ApiConfig.getInstance().getPdr().replace("'", ""));
			customEventData.put("ssid", ApiConfig.getInstance().getSsid());
			customEventData.put("timezone", ApiConfig.getInstance().getTimezone());
			customEventData.put("network", ApiConfig.getInstance().getNetwork());
			customEventData.put("goals", SdkUtils.joinLast(ApiConfig.getInstance().getSettings().getGoals(), 20, "|"));

			// category selects the endpoint, e.g. "events" for billing and goal events.
			String url = eventSender.getEventsUrl() + category;
			eventSender.send(customEventData, url, new StatsEventCallback(this, category, type, customEventData));

			JSONObject userUpdatedEvent = ApiConfig.getInstance().getUserProfile().buildUserUpdate(type, customEventData);
			if (userUpdatedEvent != null) {
				url = eventSender.getEventsUrl() + "users";
				eventSender.send(userUpdatedEvent, url, new StatsEventLogCallback(this, category, type, userUpdatedEvent));
			}


		} catch (Exception ex) {
			Logger.logFormat("exception. category: %s. type: %s. json exception: %s", category, type, ex.getMessage());

		}

	}

	public void sendErrorLog(Thread th, Throwable ex) {

		updatePreviousViewTime();

		JSONObject obj = ApiConfig.getInstance().createBaseJson();
		try {
			obj.put("thread", th);
			obj.put("log_type", "Error");
			obj.put("msg_type", ex.getClass().getName());
			obj.put("msg_name", ex.getMessage());
			obj.put("pdr", ApiConfig.getInstance().getPdr());
			obj.put("ssid", ApiConfig.getInstance().getSsid());
			obj.put("timezone", ApiConfig.getInstance().getTimezone());
			obj.put("network", ApiConfig.getInstance().getNetwork());
			StringBuilder sb = new StringBuilder();
			// Takes up to 20 stack frames, each followed by "-->", e.g. "a-->b-->".
			for (int i = 0; i < 20 && i < ex.getStackTrace().length; i++) {
				sb.append(ex.getStackTrace()[i]).append("-->");
			}
			obj.put("msg_content", sb.toString());
			obj.put("cur_view", currentViewPath);
			obj.put("prev_view", previousViewPath);
			obj.put("path", getCodedUserPath(viewPathList));
			obj.put("action_path", getCodedUserPath(actionPathList));
		} catch (Exception e) {
			Logger.logException(e);
			Logger.logError("==ERR Failed to send error log " + ex.getLocalizedMessage(), ViewTransitionTracker.class.getName());
		}

		String url = eventSender.getEventsUrl() + "logs";
		eventSender.send(obj, url, new ErrorLogCallback(this));
	}

	public void sendSessionStarted(boolean isNewSession) {
		JSONObject obj = ApiConfig.getInstance().createBaseJson();
		try {
			obj.put("type", "session_started");
			// startSession's return value is later replaced by the session_id put further down.
			// The new-user flag is a string, and Boolean.parseBoolean accepts only "true" in any
			// case, so null or other text leaves is_new_user out.
			obj.put("session_id", ApiConfig.getInstance().startSession(ABBI.getApp().getApplicationContext(), isNewSession));
			// Mark the user as new if the flag is set
			if (Boolean.parseBoolean(ApiConfig.getInstance().getNewUserFlag())) {
				obj.put("is_new_user", true);
			}
			obj.put("to_view", currentViewPath);
			obj.put("from_view", previousViewPath);
			obj.put("views_cnt", viewsCount);
			obj.put("path", getCodedUserPath(viewPathList));
			obj.put("action_path", getCodedUserPath(actionPathList));
			obj.put("session_id", ApiConfig.getInstance().getSessionId());
			obj.put("pdr", ApiConfig.getInstance().getPdr().replace("'", ""));
			obj.put("ssid", ApiConfig.getInstance().getSsid());
			obj.put("timezone", ApiConfig.getInstance().getTimezone());
			obj.put("network", ApiConfig.getInstance().getNetwork());
			obj.put("goals", SdkUtils.joinLast(ApiConfig.getInstance().getSettings().getGoals(), 20, "|"));

		} catch (Exception e) {
			Logger.logException(e);
			Logger.logError("==ERR Failed to send start_session " + e.getLocalizedMessage(), ViewTransitionTracker.class.getName());
		}


		String url = eventSender.getEventsUrl() + "events";
		eventSender.send(obj, url, new SessionStartedCallback(this));

	}

	public boolean hasReachedGoal(String goal) {
		// Example: right after the first transition into X, its count is 1 and X is current, so
		// false; after leaving X the result is true; returning to X raises the count to 2, so
		// still true.
		return goalCounts.containsKey(goal) && (!goal.equals(currentViewPath) || (Integer) goalCounts.get(goal) > 1);
	}


	/**
	 * This is for app that implement a tab layout. This method send a view transition for the selected tab
	 *
	 * @param tabItemSelectedPosition current selected tab
	 */
	public void sendTabbedViewTransition(int tabItemSelectedPosition) {
		try {
			currentActivity = ActivityTracker.getInstance().getCurrentActivity();
			// As in the list case, the old path is saved before the tab setter overwrites it.
			previousViewPath = currentViewPath;
			setCurrViewPathTabbedActivity(tabItemSelectedPosition);
			sendGeneralViewTransition(currentActivity);
		} catch (Exception e) {
			Logger.log("===ERR sendTabbedViewTransition" + e.getMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}

	/**
	 * Send request to get the apps
	 */
	public void fetchApps(HttpCallback httpCallback) {
		final JSONObject requestData = ApiConfig.getInstance().createBaseJson();
		String url = eventSender.getApiUrl() + "apps";
		// The SdkEnabledCallback wraps the caller's callback for the apps request.
		eventSender.fetch(requestData, url, new SdkEnabledCallback(this, httpCallback));
	}


	/**
	 * Send a general view transition, or a web view transition while a web view is tracked.
	 *
	 * @param simpleClassName true to build the view path from simple class names
	 */
	public void sendViewTransition(boolean simpleClassName) {
		try {
			// While a tracked web view is active, the transition uses its page URL instead of
			// activity and fragment names.
			if (webView != null && ActivityTracker.getInstance().isWebViewActive()) {
				sendWebViewTransition(webView, true);
			} else {
				currentActivity = ActivityTracker.getInstance().getCurrentActivity();
				previousViewPath = currentViewPath;
				// simpleClassName chooses between simple and fully qualified class names in the
				// new path.
				setGeneralCurrViewPath(simpleClassName);
				sendGeneralViewTransition(currentActivity);
				Logger.info("sendViewTransition() current view: %s. preview: %s", currentViewPath, previousViewPath);
			}
		} catch (Exception e) {
			Logger.log("===ERR sendViewTransition" + e.getMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
	}

	/**
	 * Checks whether the current view path of the user equals the given path.
	 *
	 * @param path view , example : "YourPretenderPackage.MainActivityMainFragment"
	 * @return is the same / not
	 */
	public boolean isInView(String path) {
		boolean bRet = false;
		// Returns false when there is no current path; otherwise the paths must match exactly.
		if (currentViewPath != null) {
			bRet = currentViewPath.equals(path);
			Logger.debug("isInView() ");
		}
		return bRet;
	}

	public synchronized Activity resolveActivity(boolean bForce) {
		try {
			// The cached activity is reused unless a refresh is forced, none is cached, or it is
			// finishing.
			if (!bForce && currentActivity != null && !currentActivity.isFinishing()) {
				return currentActivity;
			}

			Activity current = ActivityTracker.getInstance().getCurrentActivity();
			// If the tracker has no activity, the previous one is kept and returned, even if it is
			// finishing.
			if (current != null) {
				currentActivity = current;
			}
		} catch(Exception e) {
			Logger.logFormat("error: %s", e.getMessage());
		}
		return currentActivity;
	}

	public String getCurrentViewPath() {
		return currentViewPath;
	}

	public EventSender getEventSender() {
		return eventSender;
	}

	/**
	 * The previous and current view paths joined by '|'.
	 *
	 * @return the joined path, or an empty string if either path is empty
	 */
	public String getViewsPathKey() {
		String viewPath = "";
		try {
			// Example: previous "A" and current "B" give "A|B"; straight after construction the
			// previous path is "", so "" is returned.
			if (!currentViewPath.isEmpty() && !previousViewPath.isEmpty()) {
				viewPath = previousViewPath + "|" + currentViewPath;
			}
		} catch (Exception e) {
			Logger.log("Failed to getCurrentViewsPathCRC32" + e.getLocalizedMessage(), ViewTransitionTracker.class.getName(), Log.ERROR);
		}
		return viewPath;
	}

	public synchronized Activity getActivity() {
		// Same as resolveActivity without forcing a refresh.
		return resolveActivity(false);
	}
}
