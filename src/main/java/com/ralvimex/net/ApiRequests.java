/*
 * Wraps each backend endpoint the app uses in a static method that builds a URL or JSON body,
 * passes it to RequestManager with a Volley listener, and turns the JSON reply into model objects
 * handed to a ResultCallback. Replies arrive asynchronously and every method is void, so results
 * reach the caller only through onSuccess or onFailure. Transport errors go through
 * buildErrorListener, which logs a label and forwards the VolleyError to onFailure. Holdings and
 * portfolio reads chain a second call to fetchRealTimeTickers and compute prices and gains only
 * when it answers. Portfolio writes start analyzePortfolio after they succeed, and authenticated
 * calls take credentials as arguments or read them from UserSession.
 */
package com.ralvimex.net;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.Html;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ralvimex.RalviMexApp;
import com.ralvimex.UserSession;
import com.ralvimex.activities.EditPortfolioActivity;
import com.ralvimex.database.DatabaseHelper;
import com.ralvimex.model.AboutSecurity;
import com.ralvimex.model.DailyGainer;
import com.ralvimex.model.DailyLoser;
import com.ralvimex.model.FirebaseTopics;
import com.ralvimex.model.Fund;
import com.ralvimex.model.FundResults;
import com.ralvimex.model.FundSecurity;
import com.ralvimex.model.Fundamental;
import com.ralvimex.model.HistoryPriceSecurity;
import com.ralvimex.model.HomeCards;
import com.ralvimex.model.IndexHoldingItem;
import com.ralvimex.model.Item;
import com.ralvimex.model.News;
import com.ralvimex.model.Performance;
import com.ralvimex.model.Portfolio;
import com.ralvimex.model.PortfolioItem;
import com.ralvimex.model.PriceAlert;
import com.ralvimex.model.RealPrice;
import com.ralvimex.model.RealTimeTicker;
import com.ralvimex.model.RecentBuy;
import com.ralvimex.model.RecentSell;
import com.ralvimex.model.RecentTransaction;
import com.ralvimex.model.Report;
import com.ralvimex.model.Sector;
import com.ralvimex.model.SectorIndex;
import com.ralvimex.model.Security;
import com.ralvimex.model.SecurityCard;
import com.ralvimex.model.SecurityFund;
import com.ralvimex.model.SecurityPrice;
import com.ralvimex.model.SecurityYahoo;
import com.ralvimex.model.StockDay;
import com.ralvimex.model.StockHolding;
import com.ralvimex.model.Strategyltb;
import com.ralvimex.model.TopHolding;
import com.ralvimex.model.TopOpportunitie;
import com.ralvimex.model.User;
import com.ralvimex.model.UserSocialNetwork;
import com.ralvimex.model.VersionUpgrade;
import com.ralvimex.ui2.AppUtils;
import com.ralvimex.ui2.DateRangeCalculator;
import com.ralvimex.ui2.ImageLoader2;
import com.ralvimex.ui2.PasswordCipher;
import com.ralvimex.views.ViewItem;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.identity.Registration;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

/**
 * Every member is static and no request keeps state between calls. Apart from the public URL and
 * event strings near the end, each method builds its own listener objects and captures only its
 * own arguments and locals.
 */
public class ApiRequests {
	
	/**
	 * Requests a single fund by name and fills a Fund one key at a time. Each getter has its own
	 * try block, so a missing or mistyped key only logs a stack trace and leaves that field at the
	 * model's default, and the rest of the fields are still read. The key manager_name is stored
	 * through setName, and last_report_id through setLatest_report_id.
	 */
	public static void fetchFund(Activity activity, String name,
			final ResultCallback<Fund> callback) {
		
		// The name is placed between slashes exactly as given, so the caller has to pass a value
		// that is already valid as a single path segment; a slash inside it would add another path
		// level.
		String url  = "http://stockapp.example/api/v1/fund" + "/" + name + "/";
		
		RequestManager.getJson(url,
				activity, false, 
				new Response.Listener<JSONObject>() {
			// onResponse only passes the reply to handleResponse. Every listener in this class
			// uses the same two steps, so the parsing for each endpoint is in its handleResponse.
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				Fund model = new Fund();
				try {
					model.setId(response.getInt("id"));
				} catch (JSONException e2) {e2.printStackTrace();}
				try {
					model.setLatest_report_id(response.getInt("last_report_id"));
				} catch (JSONException e2) {e2.printStackTrace();}
				try {
					model.setManager_description(response.getString("manager_description"));
				} catch (JSONException e2) {e2.printStackTrace();}
				try {
					model.setManager_forbes_ranking(response.getString("manager_forbes_ranking"));
				} catch (JSONException e2) {e2.printStackTrace();}
				try {
					model.setMonthly_performance(response.getDouble("monthly_performance"));
				} catch (JSONException e2) {e2.printStackTrace();}
				try {
					model.setName(response.getString("manager_name"));
					
					
				} catch (JSONException e2) {e2.printStackTrace();}
				try {
					model.setSince_last_reported_performance(response.getDouble("since_last_reported_performance"));
				} catch (JSONException e2) { e2.printStackTrace();}
				try {
					model.setThumbnail(response.getString("thumbnail"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setUpdated_at(response.getString("updated_at"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setValue(response.getLong("value"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setWeekly_performance(response.getDouble("weekly_performance"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setYearly_performance(response.getDouble("yearly_performance"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setYtd(response.getDouble("ytd"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setYtd_performance(response.getDouble("ytd_performance"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setYtd_static(response.getDouble("ytd_static"));
				} catch (JSONException e1) {e1.printStackTrace();}
				try {
					model.setYtd_updated_at(response.getString("ytd_updated_at"));
				} catch (JSONException e1) {e1.printStackTrace();}
				
				// This runs even when every field above failed. A reply of {} still reaches
				// onSuccess, as a Fund that holds only default values, and never reaches
				// onFailure.
				callback.onSuccess(model);
			}
		},	buildErrorListener(callback, "getFund")
				);
	}
	
	/**
	 * Fetches the RSS headline feed for one ticker as raw text, converts the XML to JSON with
	 * org.json.XML, and walks rss, then channel, then item. RequestManager.getString receives the
	 * URL as three pieces with the ticker in the middle. Each item becomes a News with a title, a
	 * link, a sliced raw date and a localized display date.
	 */
	public static void fetchYahooNews(Activity activity, String security,
			final ResultCallback<ArrayList<News>> callback) {
		
		RequestManager.getString("https://feeds.finance.yahoo.com/rss/2.0/headline?s=", security, "&region=US&lang=en-US",
				activity, false, 
				new Response.Listener<String>() {
			public void onResponse(String response) {
				handleResponse(response);
			}
			public void handleResponse(String response) {
				ArrayList<News> newsList = new ArrayList<News>();


				try {
					// Converting the feed to JSON lets the usual JSONObject getters read it. A
					// feed without the rss, channel and item path raises JSONException, and the
					// catch below passes that to onFailure.
					JSONObject doc = XML.toJSONObject(response);

					Log.d("DEBUG_MSG_REQ", " JSON  " + doc.toString() );
					
					JSONArray articles = doc.getJSONObject("rss").getJSONObject("channel").getJSONArray("item");

					for (int i = 0; i < articles.length(); i++) {
						JSONObject item = articles.getJSONObject(i);

						News mag= new News();
						mag.setTitle(item.getString("title"));

						mag.setUrl(item.getString("link"));
						// Keeps the "dd MMM yyyy " part of the RSS pubDate
						String s=item.getString("pubDate");
						// The slice starts two characters after the first comma, which skips the
						// comma and the space after it, and it ends at the fixed index 17. With a
						// three-letter weekday the comma is at index 3, so characters 5 to 16 are
						// kept: a two-digit day, a space, the month abbreviation, a space, the
						// four-digit year and a trailing space. A different prefix length moves
						// this window.
						s =   s.substring( s.indexOf(",")+2 , 17);
						mag.setDate(s);
						
						// The pattern keeps the trailing space to match the slice above. Locale.US
						// lets the English month abbreviations parse on a device with any locale.
						// The parsed date is then written as the full month name in the app
						// locale, then the day and a comma, then the year.
						SimpleDateFormat dateForm= new SimpleDateFormat("dd MMM yyyy ", Locale.US);
						String date = ""; 
						try { 
							Calendar c = Calendar.getInstance();
							c.setTime( dateForm.parse(s) );
							date = c.getDisplayName(Calendar.MONTH, Calendar.LONG, AppUtils.getAppLocale(false)) + " " + c.get(Calendar.DAY_OF_MONTH) +", "+ c.get(Calendar.YEAR);	
						}catch (Exception ex) { }
						
						mag.setDateToShow(date);
						

						newsList.add(mag);
					}
					// The list is delivered only once every item has been read. A single item that
					// lacks title, link or pubDate throws JSONException, and the whole feed then
					// goes to onFailure instead.
					callback.onSuccess(newsList);
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","JSON Exception: "+ ex.getMessage());
					ex.printStackTrace();
					callback.onFailure(ex);
				}
			}
		},	buildErrorListener(callback,"getYahooNews")
				);
	}
	
	/**
	 * Reads the objects array into TopHolding models. Every key is read with a throwing getter, so
	 * any missing or mistyped key in any entry ends the parse. The catch block only logs, so the
	 * callback receives neither a list nor a failure for that reply. Most list fetches below
	 * follow this same pattern.
	 */
	public static void fetchTopHoldings(Activity activity, final ResultCallback<ArrayList<TopHolding>> callback) {
		String url  = "http://stockapp.example/api/v2/topholdings/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try { 
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<TopHolding> list = new ArrayList<TopHolding>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						TopHolding mag= new TopHolding();
						mag.setCount(item.getInt("count"));
						mag.setMonthly_performance(item.getDouble("monthly_performance"));
						mag.setPercentage(item.getDouble("percentage"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setSecurity_name(item.getString("security_name"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						mag.setSince_last_reported_performance(item.getDouble("since_last_reported_performance"));
						mag.setWeekly_performance(item.getDouble("weekly_performance"));
						mag.setYtd_performance(item.getDouble("ytd_performance"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getTopHolding")
				);
	}

	/**
	 * Same objects-array parse as fetchTopHoldings. Each RecentBuy carries an activity count and
	 * the security's id, name and ticker.
	 */
	public static void fetchRecentBuys(Activity activity, final ResultCallback<ArrayList<RecentBuy>> callback) {
		String url  = "http://stockapp.example/api/v2/recentbuys/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<RecentBuy> list = new ArrayList<RecentBuy>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						RecentBuy mag= new RecentBuy();
						mag.setActivity(item.getInt("activity"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setSecurity_name(item.getString("security_name"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getRecentBuys")
				);
	}

	/**
	 * Parses the same shape as fetchRecentBuys. The activity value is read from the count key of
	 * each entry, because this reply has no activity key.
	 */
	public static void fetchRecentSells(Activity activity, final ResultCallback<ArrayList<RecentSell>> callback) {
		String url  = "http://stockapp.example/api/v1/recentsells/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<RecentSell> list = new ArrayList<RecentSell>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						RecentSell mag= new RecentSell();
						mag.setActivity(item.getInt("count"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setSecurity_name(item.getString("security_name"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getRecentSells")
				);
	}

	/**
	 * Reads top opportunities into TopOpportunitie models. id and security_id are read with
	 * getString. On Android, getString turns a numeric JSON value into its text, so a numeric id
	 * arrives as a string such as "42". loss and pos are read as ints.
	 */
	public static void fetchTopOpportunities(Activity activity, final ResultCallback<ArrayList<TopOpportunitie>> callback) {
		String url  = "http://stockapp.example/api/v1/topopportunities/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<TopOpportunitie> list = new ArrayList<TopOpportunitie>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						TopOpportunitie mag= new TopOpportunitie();
						mag.setFund_id(item.getInt("fund_id"));
						mag.setFund_url(item.getString("fund_url"));
						mag.setId(item.getString("id"));
						mag.setLoss(item.getInt("loss"));
						mag.setManager_name(item.getString("manager_name"));
						mag.setPos(item.getInt("pos"));
						mag.setSecurity_id(item.getString("security_id"));
						mag.setSecurity_name(item.getString("security_name"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						mag.setSecurity_url(item.getString("security_url"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getTopOpportunities")
				);
	}
	
	/**
	 * Parses daily gainers. The key set matches fetchDailyLosers, and the two differ only in the
	 * endpoint and the model class, so a change to one parser usually needs the same change in the
	 * other.
	 */
	public static void fetchDailyGainers(Activity activity, final ResultCallback<ArrayList<DailyGainer>> callback) {
		String url  = "http://stockapp.example/api/v2/dailygainers/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<DailyGainer> list = new ArrayList<DailyGainer>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						DailyGainer mag= new DailyGainer();
						mag.setDifference(item.getDouble("difference"));
						mag.setId(item.getString("id"));
						mag.setMonthly_performance(item.getDouble("monthly_performance"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setSecurity_name(item.getString("security_name"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						mag.setSince_last_reported_performance(item.getDouble("since_last_reported_performance"));
						mag.setWeekly_performance(item.getDouble("weekly_performance"));
						mag.setYtd_performance(item.getDouble("ytd_performance"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getDailyGainers")
				);
	}
	
	/**
	 * Mirror of fetchDailyGainers for losers. The same keys are read in the same order into
	 * DailyLoser.
	 */
	public static void fetchDailyLosers(Activity activity, final ResultCallback<ArrayList<DailyLoser>> callback) {
		String url  = "http://stockapp.example/api/v2/dailylosers/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<DailyLoser> list = new ArrayList<DailyLoser>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						DailyLoser mag= new DailyLoser();
						mag.setDifference(item.getDouble("difference"));
						mag.setId(item.getString("id"));
						mag.setMonthly_performance(item.getDouble("monthly_performance"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setSecurity_name(item.getString("security_name"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						mag.setSince_last_reported_performance(item.getDouble("since_last_reported_performance"));
						mag.setWeekly_performance(item.getDouble("weekly_performance"));
						mag.setYtd_performance(item.getDouble("ytd_performance"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getDailyLosers")
				);
	}
	
	/**
	 * Reads strategy entries into Strategyltb. It uses the usual objects array, and a single
	 * missing key leaves the callback uncalled, as in fetchTopHoldings.
	 */
	public static void fetchStrategyLtb(Activity activity, final ResultCallback<ArrayList<Strategyltb>> callback) {
		String url  = "http://stockapp.example/api/v2/strategyltb/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<Strategyltb> list = new ArrayList<Strategyltb>();
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						Strategyltb mag= new Strategyltb();
						mag.setFund_id(item.getInt("fund_id"));
						mag.setId(item.getString("id"));
						mag.setManager_name(item.getString("manager_name"));
						mag.setMonthly_performance(item.getDouble("monthly_performance"));
						mag.setPeriods(item.getInt("periods"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setSecurity_ticker(item.getString("security_ticker"));
						mag.setSince_last_reported_performance(item.getDouble("since_last_reported_performance"));
						mag.setWeekly_performance(item.getDouble("weekly_performance"));
						mag.setYtd_performance(item.getDouble("ytd_performance"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getStrategyLTB")
				);
	}
	
	/**
	 * Unlike the list endpoints, objects is a single JSON object here. mcap and yield are read as
	 * numbers, and pe as text, so a value such as "N/A" does not break the parse.
	 */
	public static void fetchIndexFundamentals(Activity activity, final ResultCallback<Fundamental> callback) {
		String url  = "http://stockapp.example/api/v1/fundamentalsindex/";
		
		Log.d("DEBUG_MSG_REQ" , "getIndexFundamentals url " + url);
		
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					Fundamental model= new Fundamental();
					// getJSONObject throws if objects arrives as an array, so this parser needs
					// the object form of the reply.
					JSONObject objects = response.getJSONObject("objects");
					model.setMcap(objects.getDouble("mcap"));
					model.setYield(objects.getDouble("yield"));
					model.setPe(objects.getString("pe"));
					callback.onSuccess(model);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getIndexFundamentals")
				);
	}
	
	/**
	 * Reads one security straight from the top level of the reply, with no objects wrapper. The
	 * ticker is added to the path as given, between slashes.
	 */
	public static void fetchSecurity(Activity activity, String ticker, final ResultCallback<Security> callback) {
		
		String url  = "http://stockapp.example/api/v1/security/" + ticker + "/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					Security model= new Security();
					model.setTicker(response.getString("ticker"));
					model.setName(response.getString("name"));
					model.setToday_percentage(response.getDouble("today_percentage"));
					model.setToday_price(response.getDouble("today_price"));
					model.setStockExchange(response.getString("stock_exchange"));
					callback.onSuccess(model);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getSecurity")
				);
		
	}
	
	/**
	 * Reads a quote in which every number arrives as a string, then converts each one with
	 * Double.valueOf. Both catch blocks end in onSuccess(null) instead of onFailure. A missing
	 * key, or a value such as "N/A" that Double.valueOf rejects with NumberFormatException,
	 * therefore reaches the caller as a null model.
	 */
	public static void fetchSecurityYahoo(Activity activity, String ticker, final ResultCallback<SecurityYahoo> callback) {
		
		String url  = "http://stockapp.example/api/v1/yahoosecurityresource/?ticker=" + ticker;
		
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONObject objects = response.getJSONObject("objects");
					
					SecurityYahoo mag= new SecurityYahoo();
					mag.setTicker(objects.getString("Symbol"));
					mag.setName(objects.getString("Name"));
					mag.setToday_price(Double.valueOf(objects.getString("LastTradePriceOnly")));
					// A value such as "+1.25%" loses its plus sign and percent sign and becomes
					// 1.25. A value such as "-0.40%" keeps its minus sign and becomes -0.4.
					String strPrice = objects.getString("PercentChange");

					if(strPrice.contains("+"))
						strPrice = strPrice.replace("+", "");

					strPrice = strPrice.replace("%","");

					Double dbl = Double.valueOf(strPrice);
					mag.setToday_percentage(dbl);
					mag.setMarketCapital(objects.getString("MarketCapitalization"));
					mag.setYield(Double.valueOf(objects.getString("DividendYield")));
					mag.setPE(objects.getString("PERatio"));
					mag.setVolume(Double.valueOf(objects.getString("Volume")));
					mag.setStockExchange(objects.getString("StockExchange"));
					callback.onSuccess(mag);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
					callback.onSuccess(null);
				}catch (Exception ex) {
					Log.e("ERROR_MSG-RestClient","Error casting results: "+ex.toString());
					callback.onSuccess(null);
				}
			}
		},
		buildErrorListener(callback, "getSecurityYahoo")
				);
		
	}
	
	/**
	 * Parses the index holdings together with each holding's nested security, collects the
	 * distinct tickers, and then waits for fetchRealTimeTickers. Price and gain fields are filled
	 * only after that second call answers, and only then is the list delivered. A failure of the
	 * quote request is forwarded to onFailure.
	 */
	public static void fetchIndexHoldings(Activity activity, final ResultCallback<ArrayList<IndexHoldingItem>> callback) {
		String url  = "http://stockapp.example/api/v1/holdingitemsindex/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) { 
				try { 
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<IndexHoldingItem> list = new ArrayList<IndexHoldingItem>();
					ArrayList<String> tickers = new ArrayList<String>();
					// A ticker already collected is not collected again
					Boolean listed= false;
					for (int i = 0; i < objects.length(); i++) {
						listed = false;
						JSONObject item = objects.getJSONObject(i);
						IndexHoldingItem mag= new IndexHoldingItem();
						JSONObject security= item.getJSONObject("security");
						Security sec= new Security();
						sec.setId(security.getInt("id"));
						sec.setTicker(security.getString("ticker"));	
						// The display name comes from the holding's custom_name and not from the
						// nested security's name.
						sec.setName( item.getString("custom_name") );		
						sec.setSector_name(security.getString("sector_name"));
						sec.setStockExchange(security.getString("stock_exchange"));
						mag.setSecurity(sec);
						mag.setIndex_percentage(item.getDouble("percentage"));
						mag.setDate_inclusion(item.getString("date_of_inclusion"));
						mag.setN_billionaires(item.getInt("number_of_billionaires"));
						mag.setSector(security.getString("sector"));
						item.getDouble("yearly_price");
						mag.setYearly_price(item.getDouble("yearly_price"));
						mag.setWeekly_price(item.getDouble("weekly_price"));
						// previous_close arrives as text and Double.parseDouble converts it, so
						// the daily gain below can divide by a number.
						mag.setPrevious_close( Double.parseDouble( security.getString("previous_close" ) ) );

						// Only the request list is deduplicated. The holdings list keeps every
						// entry, so two holdings with the same ticker share one quote from the
						// map.
						if(tickers.contains(mag.getSecurity().getTicker())){
							listed=true;
						}
						if(!listed)
							tickers.add(mag.getSecurity().getTicker());
						list.add(mag);
					} 

					// The map that comes back is keyed by ticker. An empty tickers list makes
					// fetchRealTimeTickers answer at once with an empty map, and every holding
					// then gets a price of 0.
					fetchRealTimeTickers(tickers, activity, new ResultCallback<HashMap<String, RealTimeTicker>>() {
						@Override
						public void onSuccess(final HashMap<String, RealTimeTicker> listTickers) {
							for(int i=0; i<list.size(); i++){
								RealTimeTicker tck = listTickers.get( list.get(i).getSecurity().getTicker() );
								double price = 0.0;
								double percentage =0.0;

								// A ticker missing from the map leaves price and percentage at
								// 0.0. The weekly, yearly and daily gains for that holding then
								// work out to (0 / x - 1) * 100 = -100.
								if(tck!=null){				
									price = tck.getPrice();
									percentage = tck.getChange_percentage();
								}

								list.get(i).setGain(percentage);

								list.get(i).setPrice( price );

								// Gains are percentages against a stored reference price. A price
								// of 110 against a weekly_price of 100 gives (1.1 - 1) * 100 = 10.
								// A zero reference gives Infinity or NaN, because double division
								// does not throw.
								double dblW= ( ((price / list.get(i).getWeekly_price())) - 1) * 100;
								list.get(i).setW_gain( dblW );

								double dblY= ( (price / list.get(i).getYearly_price()) - 1) * 100;
								list.get(i).setY_gain( dblY );

								double dblD = 0;


								// If the previous close can't be read, the resulting
								// NullPointerException is caught here and the daily gain stays 0.
								try{
									double dblPC= list.get(i).getPrevious_close();
									dblD =  ( (price / dblPC) - 1) * 100;
								}catch (NullPointerException e) {}

								list.get(i).setD_gain( dblD);

							}

							callback.onSuccess(list);
						}
						@Override
						public void onFailure(Throwable e) {
							callback.onFailure(e);
						}
					});

				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				} 
			}
		},
		buildErrorListener(callback, "getHoldingsIndex")
				);
	}
	
	
	
	/**
	 * Reads the sector list into Sector models with id, name and color, all three required. There
	 * is no nesting of securities, unlike fetchSectorIndexes.
	 */
	public static void fetchSectors(Activity activity, final ResultCallback<ArrayList<Sector>> callback) {

		String url  = "http://stockapp.example/api/v1/sectors/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) { 
				try {
					ArrayList<Sector> secList = new ArrayList<Sector>();
					JSONArray objects = null;
					objects = response.getJSONArray("objects");
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						Sector sec= new Sector();
						sec.setId(item.getInt("id"));
						sec.setName(item.getString("name"));
						sec.setColor(item.getString("color"));
						secList.add(sec);
					} 
					callback.onSuccess(secList);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}

			}
		},
		buildErrorListener(callback, "getAllSectors")
				);		
	}
	
	/**
	 * Fetches a single quote and returns it as a two-slot array: price at index 0 and
	 * change_percentage at index 1. This method takes no Activity and calls
	 * RequestManager.getJsonArray without one.
	 */
	public static void fetchRealPriceValue(String ticker, final ResultCallback<Double[]> callback) {
		String url  = "http://stockapp.example/realtimewithpath/?tickers=" + ticker;
		RequestManager.getJsonArray(url,
				false,
				new Response.Listener<JSONArray>() {
			public void onResponse(JSONArray response) {
				handleResponse(response);
			}
			public void handleResponse(JSONArray response) {

				try{
					Double n[] = new Double[2];
					// On Android, isNull returns true both for an empty array and for a JSON null
					// at index 0. In either case both slots get 10000.0 in place of a quote.
					if(response.isNull(0)){
						n[0]=10000.0;n[1]=10000.0;
					}else{

						JSONObject objects = response.getJSONObject(0);
						n[0]=objects.getDouble("price"); 
						n[1]=objects.getDouble("change_percentage");	
					}
					
					callback.onSuccess(n);

				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient",ex.getMessage());
					ex.printStackTrace();
				}
			}
		},
		buildErrorListener(callback, "getRealPriceValue")
				);		
	}

	/**
	 * Same request as fetchRealPriceValue, delivered as a RealPrice that also carries ticker and
	 * change.
	 */
	public static void fetchRealPrice(String ticker, final ResultCallback<RealPrice> callback) {
		String url  = "http://stockapp.example/realtimewithpath/?tickers=" + ticker;
		RequestManager.getJsonArray(url,false,
				new Response.Listener<JSONArray>() {
			public void onResponse(JSONArray response) {
				handleResponse(response);
			}
			public void handleResponse(JSONArray response) { 
				try {
					RealPrice r = new RealPrice();

					// When there is no quote, price and percentage are 10000.0 and change is 0.0,
					// and no ticker is set on the model.
					if(response.isNull(0)){
						r.setPrice(10000.0);
						r.setPercentage(10000.0);
						r.setChange(0.0);
					}else{

						JSONObject objects = response.getJSONObject(0);
						r.setPrice(objects.getDouble("price"));
						r.setPercentage(objects.getDouble("change_percentage"));
						r.setTicker( objects.getString("ticker") );
						r.setChange(objects.getDouble("change"));

					}

					callback.onSuccess(r);
				}
				catch (JSONException ex) {
					Log.e("mirar el error aca ", "ERROR "+ex);
					ex.printStackTrace();
				}					
			}
		},
		buildErrorListener(callback, "getRealPriceValuePort")
				);		
	}
	
	/**
	 * Reads sectors, each with its nested securities, into SectorIndex pairs. A sector and all of
	 * its securities are parsed before the next sector starts, so the list keeps the order of the
	 * reply.
	 */
	public static void fetchSectorIndexes(Activity activity, final ResultCallback<ArrayList<SectorIndex>> callback) {
		
		String url  = "http://stockapp.example/api/v1/sectorsforindex/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					ArrayList<SectorIndex> list = new ArrayList<SectorIndex>();
					JSONArray sectors = response.getJSONArray("objects");
					for (int i = 0; i < sectors.length(); i++) {
						SectorIndex secIn = new SectorIndex();
						JSONObject sector = sectors.getJSONObject(i);
						Sector main= new Sector();
						main.setColor(sector.getString("color"));
						main.setId(sector.getInt("sector_id"));
						main.setName(sector.getString("name"));
						main.setPercentage(sector.getDouble("percentage"));

						JSONArray securities = sector.getJSONArray("securities");
						ArrayList<Security> secList = new ArrayList<Security>();
						for(int j=0; j<securities.length(); j++){
							JSONObject security = securities.getJSONObject(j);
							Security sec = new Security();
							sec.setPrevious_close(security.getString("previous_close"));
							sec.setMax_variation_30_days(security.getDouble("max_variation_30_days"));
							sec.setToday_activity(security.getDouble("today_activity"));
							sec.setName(security.getString("name"));
							// Each Security holds the same Sector instance that is later set on
							// the SectorIndex, so a change made to the sector through either
							// reference is seen by both.
							sec.setSector_class(main);
							sec.setId(security.getInt("id"));
							sec.setDividend_yield(security.getDouble("dividend_yield"));
							sec.setTicker(security.getString("ticker"));
							sec.setStockExchange(security.getString("stock_exchange"));
							secList.add(sec);
						}
						secIn.setSector(main);
						secIn.setSecurities(secList);
						list.add(secIn);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getSectorIndex")
				);	
		
	}
	
	/**
	 * Reads the weekly ranking through the per-activity cached request. Fund id 12 is skipped
	 * entirely. Every other fund starts its own background thread that loads the thumbnail bitmap
	 * and stores it on that fund.
	 */
	public static void fetchWeeklyRanking(Activity activity, final ResultCallback<ArrayList<Fund>> callback) {
		
		String url  = "http://stockapp.example/api/v1/weeklyranking/";
		RequestManager.getCachedJsonForActivity(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try{
					ArrayList<Fund> list = new ArrayList<Fund>();
					JSONArray objects = response.getJSONArray("objects");

					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);

						if(item.getInt("id")!= 12){
							final Fund mag= new Fund();
							Thread t = new Thread(new Runnable() {
								public void run() {
									try {
										mag.setBitmap(ImageLoader2.loadBitmap(item.getString("thumbnail")));
									} catch (JSONException e) {
										e.printStackTrace(); 
									}
								}
							});
							t.start();
							mag.setManager_name(item.getString("manager_name"));
							mag.setId(item.getInt("id"));
							mag.setManager_networth(item.getInt("manager_networth"));
							mag.setYtd_performance(item.getDouble("ytd_performance"));
							mag.setMonthly_performance( item.getDouble("monthly_performance") );
							mag.setThumbnail(item.getString("thumbnail"));
							mag.setWeekly_performance(item.getDouble("weekly_performance"));
							mag.setDaily_performance(item.getDouble("daily_performance"));
							mag.setYearly_performance(item.getDouble("yearly_performance"));

							// ytd may be missing or not a number. On Android, getDouble also
							// throws for a JSON null. The catch stores null instead, so the rest
							// of the fund is still parsed.
							try { mag.setYtd( item.getDouble("ytd") ); }catch (JSONException e) { mag.setYtd(null);
							Log.e("ERROR_MSG", "Parse ytd"); }

							mag.setName(item.getString("name"));
							mag.setYtd_updated_at(item.getString("ytd_updated_at"));
							mag.setAbsolute_url(item.getString("absolute_url"));
							mag.setSince_last_reported_performance(item.getDouble("since_last_reported_performance"));
							mag.setManager_description(item.getString("manager_description"));

							// last_report_id is read for every fund except ids 999, 12 and 30, so
							// for those three the key may be absent without breaking the list.
							if(mag.getId()!= 999 && mag.getId()!= 12 && mag.getId()!=30)
								mag.setReported_id(item.getInt("last_report_id"));
							list.add(mag);
						}
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getWeeklyHome")
				);	
		
	}
	
	/**
	 * Reads home news through the per-activity cached request with its boolean flag set to true.
	 * The parsing is the same as in parseNews, written inline.
	 */
	public static void fetchHomeNews(Activity activity, String indexPath, final ResultCallback<ArrayList<News>> callback) {
		
		String url  = "http://stockapp.example/api/v2/news/?place=home";
		RequestManager.getCachedJsonForActivity(url,
				activity, true,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try{
					ArrayList<News> newsList = new ArrayList<News>();
					JSONArray objects = response.getJSONArray("objects");

					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						News mag= new News();
						mag.setDate( item.getString("date")); 
						mag.setThumbnail_url(item.getString("thumbnail_url") );
						mag.setTitle(item.getString("title") );
						mag.setUrl( item.getString("url"));
						newsList.add(mag);
					}
					callback.onSuccess(newsList);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getHomeNews")
				);	
		
	}
	
	/**
	 * Shared parser for the news endpoints. It maps each entry of objects to a News with date,
	 * thumbnail_url, title and url. A JSONException is logged and no callback runs. fetchNews
	 * sends all of its replies through this method.
	 */
	public static void parseNews(final ResultCallback<ArrayList<News>> callback, JSONObject response) {
		try{
			ArrayList<News> newsList = new ArrayList<News>();
			JSONArray objects = response.getJSONArray("objects");

			for (int i = 0; i < objects.length(); i++) {
				JSONObject item = objects.getJSONObject(i);
				News mag= new News();
				mag.setDate( item.getString("date")); 
				mag.setThumbnail_url(item.getString("thumbnail_url") );
				mag.setTitle(item.getString("title") );
				mag.setUrl( item.getString("url"));
				newsList.add(mag);
			}
			callback.onSuccess(newsList);
			
		}catch (JSONException ex) {
			Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
		}
		
	}
	
	/**
	 * The place argument picks the endpoint: 0 is home, 1 is index, 2 is all news, and 3 is the
	 * news for the fund given in fundId. fundId is read only when place is 3.
	 */
	public static void fetchNews(Activity activity, String fundId,  final ResultCallback<ArrayList<News>> callback, int place) { 
		
		String url = "";
		
		if(place==0)
			url  = "http://stockapp.example/api/v2/news/?place=home";
		
		if(place==1)
			url  = "http://stockapp.example/api/v2/news/?place=index";
		
		if(place==2)
			url  = "http://stockapp.example/api/v2/news/";
				
		if(place==3)
			url  = "http://stockapp.example/api/v2/news/?fund_id=" + fundId;
		
		
		// Place 3 goes through plain getJson. The other places use getCachedJsonForActivity, so
		// only the fixed-URL feeds pass through the cached helper.
		if(place==3){
			RequestManager.getJson(url, activity, true, new Response.Listener<JSONObject>() {
				
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				
				public void handleResponse(JSONObject response) {					
					parseNews(callback, response);
				}
			},
			buildErrorListener(callback, "getNews"));
		}else{
			RequestManager.getCachedJsonForActivity(url,
					activity, true,
					new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				public void handleResponse(JSONObject response) {
					parseNews(callback, response);
				}
			},
			buildErrorListener(callback, "getNews")
					);	
		}
	}
	
	/**
	 * Reads the home cards through a request cached under userId as the tag, and forceRefresh is
	 * passed on unchanged. Array positions 4 and 8 are skipped, and so are cards whose security id
	 * is 7911 or 679. Every card that remains gets its security filled, and its fund when one is
	 * present.
	 */
	public static void fetchHomeCards(String userId, final ResultCallback<ArrayList<HomeCards>> callback, boolean forceRefresh) {
		
		String url  = "http://stockapp.example/api/v1/homecardsv2/";
		RequestManager.getCachedJsonByTag(url, userId, 
				forceRefresh, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try{
					
					ArrayList<HomeCards> list = new ArrayList<HomeCards>(); 
					JSONArray objects;
					objects = response.getJSONArray("objects"); 
					for (int i = 0; i < objects.length(); i++) {

						if(i!=8 && i!=4){
							JSONObject cards= objects.getJSONObject(i); 
							HomeCards mag= new HomeCards();
							
							//SECURITY
							JSONObject sec = cards.getJSONObject("security");
							
							if(sec.getInt("id") != 7911 && sec.getInt("id") !=679 ){
							
								//FUNDA
								Fund fund= new Fund();
								// On Android, getString returns the text "null" for a JSON null,
								// so this check skips a card whose fund is null. That card then
								// has no Fund set at all.
								if(!cards.getString("fund").equals("null")){
									JSONObject objectFund= cards.getJSONObject("fund");
									fund.setManager_name(objectFund.getString("manager_name"));
									fund.setId(objectFund.getInt("id"));
									fund.setManager_networth(objectFund.getDouble("manager_networth"));
									fund.setYtd_performance(objectFund.getDouble("ytd_performance"));
									fund.setMonthly_performance(objectFund.getDouble("monthly_performance"));
									fund.setThumbnail(objectFund.getString("thumbnail"));
									fund.setWeekly_performance(objectFund.getDouble("weekly_performance"));
									fund.setYearly_performance(objectFund.getDouble("yearly_performance"));
									fund.setValue(objectFund.getLong("value"));

									try { fund.setYtd(objectFund.getDouble("ytd")); }catch (JSONException e) { fund.setYtd(null);
									Log.e("ERROR_MSG", "Parse ytd"); }

									fund.setName(objectFund.getString("name"));
									fund.setYtd_updated_at(objectFund.getString("ytd_updated_at"));
									fund.setSince_last_reported_performance(objectFund.getDouble("since_last_reported_performance"));
									fund.setManager_description(objectFund.getString("manager_description"));
									fund.setLatest_report_id(objectFund.getInt("last_report_id"));

									mag.setFund(fund);
								}

								
								Security security= new Security();
								JSONObject securityObject= cards.getJSONObject("security");
								security.setPrevious_close(securityObject.getString("previous_close"));
								security.setToday_activity(securityObject.getDouble("today_activity"));
								security.setDividend_yield(securityObject.getDouble("dividend_yield"));
								security.setId(securityObject.getInt("id"));
								security.setYtd_performance(securityObject.getDouble("ytd_performance"));
								security.setMonthly_performance(securityObject.getDouble("monthly_performance"));
								security.setWeekly_performance(securityObject.getDouble("weekly_performance"));
								security.setTicker(securityObject.getString("ticker"));
								security.setName(securityObject.getString("name"));
								security.setSince_last_reported_performance(securityObject.getDouble("since_last_reported_performance"));
								security.setStockExchange(securityObject.getString("stock_exchange"));
								mag.setSecurity(security);


								// type selects the extra fields. Type 0 adds text, link and date.
								// Type 1 adds action, text, price, date and investment. Type 2
								// adds text and date. A card of any other type keeps only its fund
								// and security, and its type is not set.
								if( cards.getInt("type") == 0 ){
									mag.setText(cards.getString("text") );
									mag.setLink( cards.getString("link"));
									mag.setPublished_date( cards.getString("published_date")) ;
									mag.setType(cards.getInt("type"));
								}

								if( cards.getInt("type") == 1 ){
									mag.setAction( cards.getInt("action")); 
									mag.setText( cards.getString("text"));
									mag.setPrice(cards.getDouble("price")); 
									mag.setPublished_date(cards.getString("published_date"));
									mag.setType(cards.getInt("type")); 
									mag.setInvest(cards.getString("investment"));
								}

								if( cards.getInt("type") == 2 ){
									mag.setText(cards.getString("text") );
									mag.setPublished_date( cards.getString("published_date")) ;
									mag.setType(cards.getInt("type"));
								}
								
								list.add(mag);
									
							}
							
						} 
						
					}

					callback.onSuccess(list); 
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}  
			}
		},
		buildErrorListener(callback, "getHomeCards")
				);	
		
	}
	
	/**
	 * The date range for rangeType comes from DateRangeCalculator and is added as two date__range
	 * parameters, start first and end second. For example, the query "7" becomes
	 * "security=7&date__range=<start>&date__range=<end>".
	 */
	public static void fetchSecurityPrices(Activity activity, String securityQuery, String rangeType, final ResultCallback<ArrayList<HistoryPriceSecurity>> callback) {
		 
		DateRangeCalculator dr=new DateRangeCalculator();
		String[] fechas =dr.getDateRange(rangeType);
		securityQuery+="&date__range="+fechas[0]+"&date__range="+fechas[1];
		String url  = "http://stockapp.example/api/v1/price/?" + "security=" + securityQuery;
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					ArrayList<HistoryPriceSecurity> list = new ArrayList<HistoryPriceSecurity>();
					JSONArray objects = response.getJSONArray("objects");

					for (int i = 0; i < objects.length(); i++) {
						HistoryPriceSecurity mag= new HistoryPriceSecurity();
						JSONObject item = objects.getJSONObject(i);
						mag.setAdj_close_price(item.getDouble("adj_close_price"));
						mag.setClose_price(item.getDouble("close_price"));
						mag.setDate(item.getString("date"));
						mag.setId(item.getString("id"));
						mag.setTicker(item.getString("ticker"));

						// JSONObject.NULL.equals(null) is true in org.json, so a JSON null volume
						// is skipped and volume keeps its default. A missing volume key makes get
						// throw instead.
						if(!item.get("volume").equals(null))
							mag.setVolume(item.getDouble("volume"));

						JSONObject object = item.getJSONObject("security");
						Security s= new Security();
						s.setId(object.getInt("id"));
						s.setName(object.getString("name"));
						// The nested Security takes its ticker from the outer price entry and not
						// from the security object.
						s.setTicker(item.getString("ticker"));
						s.setStockExchange(object.getString("stock_exchange"));
						mag.setSecu(s);

						list.add(mag);
					}
					callback.onSuccess(list);
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}					
			}
		},
		buildErrorListener(callback, "getSecurityPrice")
				);		
	}
	
	/**
	 * Same range query as fetchSecurityPrices, sent to the other price endpoint with the value
	 * placed after ticker=. The entries carry no nested security.
	 */
	public static void fetchYahooPrices(Activity activity, String securityQuery, String rangeType, final ResultCallback<ArrayList<HistoryPriceSecurity>> callback) {
		
		DateRangeCalculator dr=new DateRangeCalculator();
		
		String[] fechas =dr.getDateRange(rangeType);
		
		securityQuery+="&date__range="+fechas[0]+"&date__range="+fechas[1];
		
		String url  = "http://stockapp.example/api/v1/yahoopriceresource/?ticker=" + securityQuery;
		RequestManager.getJson(url,
				activity, false, 
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				 
				try {
					ArrayList<HistoryPriceSecurity> list = new ArrayList<HistoryPriceSecurity>();
					JSONArray objects = response.getJSONArray("objects");
					
					for (int i = 0; i < objects.length(); i++) {
						HistoryPriceSecurity mag= new HistoryPriceSecurity();
						JSONObject item = objects.getJSONObject(i);
						mag.setAdj_close_price(item.getDouble("adj_close_price"));
						mag.setClose_price(item.getDouble("close_price"));
						mag.setDate(item.getString("date"));

						mag.setTicker(item.getString("ticker"));

						if(!item.get("volume").equals(null))
							mag.setVolume(item.getDouble("volume"));
						list.add(mag);
					}
					
					// The list is reversed before delivery, so the caller sees the entries in the
					// opposite order to the reply. For example, a reply of [a, b, c] is delivered
					// as [c, b, a].
					Collections.reverse(list);
					callback.onSuccess(list);
					
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}					
			}
		},
		buildErrorListener(callback, "getSecurityPriceFromYahoo")
				);		
	}
	
	/**
	 * Reads a fund's daily performance for a date range and puts a zero-performance point dated at
	 * the start of the range in front of the list. A reply with n entries is delivered as n + 1
	 * points.
	 */
	public static void fetchFundPerformance(Activity activity, String fundId, String rangeType, final ResultCallback<ArrayList<Performance>> callback) {
		
		DateRangeCalculator dr=new DateRangeCalculator();
		String[] fechas =dr.getDateRange(rangeType);

		final String fechaIni = fechas[0];
		String securityQuery = "fund_id=" + fundId +"&date__range="+fechaIni+"&date__range="+fechas[1];
		
		String url  = "http://stockapp.example/api/v1/dailyperformance/?" + securityQuery;
		RequestManager.getJson(url,
				activity, false, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					ArrayList<Performance> list = new ArrayList<Performance>();
					JSONArray objects = response.getJSONArray("objects");
					// Zero-performance starting point at the beginning of the range
					Performance mag= new Performance();
					mag.setDate(fechaIni);
					// The added point has a fund_id and id of 1 whatever fundId is, so code that
					// uses these ids has to tell that point apart by its position or its date.
					mag.setFund_id(1);
					mag.setId(1);
					mag.setPerformance(0.0);
					list.add(mag);
					for (int i = 0; i < objects.length(); i++) {
						
						mag= new Performance();
						JSONObject item = objects.getJSONObject(i);
						mag.setDate(item.getString("date"));
						mag.setFund_id(item.getInt("fund_id"));
						mag.setId(item.getInt("id"));						
						mag.setPerformance(item.getDouble("performance"));
						list.add(mag);
					}
					callback.onSuccess(list);
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}					
			}
		},
		buildErrorListener(callback, "getFundPerfomance")
				);	
	}
	
	/**
	 * Maps biography entries onto generic ViewItem rows: fund_id goes into size, id into label,
	 * and bio into text. Html.fromHtml followed by toString removes the markup, so only the plain
	 * text is kept.
	 */
	public static void fetchFundBio(String fundId, Activity activity, final ResultCallback<ArrayList<ViewItem>> callback) {
		
		String url  = "http://stockapp.example/api/v1/fundbio/?fund_id=" + fundId;
		RequestManager.getJson(url,
				activity, false, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					ArrayList<ViewItem> list = new ArrayList<ViewItem>();
					JSONArray objects = response.getJSONArray("objects");
					for (int i = 0; i < objects.length(); i++) {
						
						JSONObject item = objects.getJSONObject(i);
						ViewItem mag= new ViewItem();
						mag.setSize(item.getInt("fund_id"));
						mag.setLabel(item.getString("id")); 
						mag .setText( Html.fromHtml(item.getString("bio")).toString() );
						list.add(mag);
					}
					callback.onSuccess(list);
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}					
			}
		},
		buildErrorListener(callback, "getFundBio")
				);	
	}
	
	/**
	 * Reads a fund's cards with the same fund and security parsing as fetchHomeCards, but with no
	 * filtering by position or id. Type 0 cards get link fields. Every other type is read as a
	 * transaction with price and investment, so those keys have to be present.
	 */
	public static void fetchFundCards(String fundId, Activity activity, final ResultCallback<ArrayList<HomeCards>> callback) {
		
		String url  = "http://stockapp.example/api/v1/fundcards/?fund_id=" + fundId;
		RequestManager.getJson(url,
				activity, false, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					ArrayList<HomeCards> list = new ArrayList<HomeCards>();
					JSONArray objects = response.getJSONArray("objects");
					HomeCards mag= null;

					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						mag= new HomeCards();
						
						//FUNDA
						Fund fund= new Fund();
						if(!item.getString("fund").equals("null")){
							JSONObject objectFund= item.getJSONObject("fund");
							fund.setManager_name(objectFund.getString("manager_name"));
							fund.setId(objectFund.getInt("id"));
							// manager_networth is read with getInt here, while fetchHomeCards uses
							// getDouble. getInt truncates a fractional value toward zero.
							fund.setManager_networth(objectFund.getInt("manager_networth"));
							fund.setYtd_performance(objectFund.getDouble("ytd_performance"));
							fund.setMonthly_performance(objectFund.getDouble("monthly_performance"));
							fund.setThumbnail(objectFund.getString("thumbnail"));
							fund.setWeekly_performance(objectFund.getDouble("weekly_performance"));
							fund.setYearly_performance(objectFund.getDouble("yearly_performance"));

							try { fund.setYtd(objectFund.getDouble("ytd")); }catch (JSONException e) { fund.setYtd(null);
							Log.e("ERROR_MSG", "Parse ytd"); }

							fund.setName(objectFund.getString("name"));
							fund.setYtd_updated_at(objectFund.getString("ytd_updated_at"));
							fund.setSince_last_reported_performance(objectFund.getDouble("since_last_reported_performance"));
							fund.setManager_description(objectFund.getString("manager_description"));

							mag.setFund(fund);
						}
						
						Security security= new Security();
						JSONObject securityObject= item.getJSONObject("security");
						security.setPrevious_close(securityObject.getString("previous_close"));
						security.setToday_activity(securityObject.getDouble("today_activity"));
						security.setDividend_yield(securityObject.getDouble("dividend_yield"));
						security.setId(securityObject.getInt("id"));
						security.setYtd_performance(securityObject.getDouble("ytd_performance"));
						security.setMonthly_performance(securityObject.getDouble("monthly_performance"));
						security.setWeekly_performance(securityObject.getDouble("weekly_performance"));
						security.setTicker(securityObject.getString("ticker"));
						security.setName(securityObject.getString("name"));
						security.setSince_last_reported_performance(securityObject.getDouble("since_last_reported_performance"));
						security.setStockExchange(securityObject.getString("stock_exchange"));
						mag.setSecurity(security);

						if( item.getInt("type") == 0 ){
							mag.setText(item.getString("text") );
							mag.setLink( item.getString("link"));
							mag.setPublished_date( item.getString("published_date")) ;
							mag.setType(item.getInt("type"));
						}

						else{	
							mag.setText(item.getString("text") );
							mag.setPrice( item.getDouble("price"));
							mag.setPublished_date( item.getString("published_date")) ;
							mag.setType(item.getInt("type"));
							mag.setInvest(item.getString("investment"));
						}
						list.add(mag);
					}

					callback.onSuccess(list);


				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString()); 
				}					
			}
		},
		buildErrorListener(callback, "getFundCards")
				);	
	}
	
	/**
	 * Same parse as fetchIndexFundamentals, for one fund chosen by fundId. objects is a single
	 * object holding mcap, yield and pe.
	 */
	public static void fetchFundFundamentals(String fundId, Activity activity, final ResultCallback<Fundamental> callback) {
		
		String url  = "http://stockapp.example/api/v1/fundamentalsfund/?fund_id=" + fundId;
		RequestManager.getJson(url,
				activity, false, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					Fundamental model= new Fundamental();
					JSONObject objects = response.getJSONObject("objects");
					model.setMcap(objects.getDouble("mcap"));
					model.setYield(objects.getDouble("yield"));
					model.setPe(objects.getString("pe"));
					callback.onSuccess(model);
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}					
			}
		},
		buildErrorListener(callback, "getFundFundamentals")
				);	
	}
	
	/**
	 * Same two-level parse as fetchSectorIndexes, for one fund's sectors. The sector's keys here
	 * are sector_color and sector_name instead of color and name.
	 */
	public static void fetchFundSectors(String fundId, Activity activity, final ResultCallback<ArrayList<SectorIndex>> callback) {
		
		String url  = "http://stockapp.example/api/v1/sectorsforfund/?fund_id=" + fundId;
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					ArrayList<SectorIndex> list = new ArrayList<SectorIndex>();
					JSONArray sectores = response.getJSONArray("objects");
					for (int i = 0; i < sectores.length(); i++) {
						SectorIndex sect = new SectorIndex();
						JSONObject s=sectores.getJSONObject(i);
						Sector main= new Sector();
						main.setColor(s.getString("sector_color"));
						main.setId(s.getInt("sector_id"));
						main.setName(s.getString("sector_name"));
						main.setPercentage(s.getDouble("percentage"));

						JSONArray securities = s.getJSONArray("securities");
						ArrayList<Security> secList = new ArrayList<Security>();
						for(int j=0; j<securities.length(); j++){
							JSONObject security = securities.getJSONObject(j);
							Security sec = new Security();
							sec.setPrevious_close(security.getString("previous_close"));
							sec.setMax_variation_30_days(security.getDouble("max_variation_30_days"));
							sec.setToday_activity(security.getDouble("today_activity"));
							sec.setName(security.getString("name"));
							sec.setSector_class(main);
							sec.setId(security.getInt("id"));
							sec.setDividend_yield(security.getDouble("dividend_yield"));
							sec.setTicker(security.getString("ticker"));
							sec.setStockExchange(security.getString("stock_exchange"));
							secList.add(sec);
						}
						sect.setSector(main);
						sect.setSecurities(secList);
						list.add(sect);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getSectorFund")
		);
	}
	
	/**
	 * Loads a fund's report by fundId and returns a FundResults that pairs the Report with a list
	 * of tickers for later price lookups. Each item carries its holding numbers and a nested
	 * Security.
	 */
	public static void fetchReport(String id, String fundId, Activity activity, final ResultCallback<FundResults> callback) {

		String url  = "http://stockapp.example/api/v1/report/"+ fundId + "/"; 
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				  
				try {
					
					ArrayList<String> tickerList = new ArrayList<String>();
					
					Report report = new Report();
					report.setClose_date(response.getString("close_date"));
					report.setDate(response.getString("date"));
					report.setFund_id(response.getInt("fund_id"));
					report.setId(response.getString("id"));
					ArrayList<Item> list = new ArrayList<Item>();
					JSONArray objects = response.getJSONArray("items");
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						Item mag= new Item();
						mag.setActiv(item.getInt("activ"));
						mag.setActivity(item.getDouble("activity"));
						mag.setAverage(item.getDouble("average"));
						mag.setCusip(item.getString("cusip"));
						mag.setDate(item.getString("date"));
						mag.setFixed_price(item.getDouble("fixed_price"));
						mag.setFund_id(item.getInt("fund_id"));
						mag.setId(item.getString("id"));
						mag.setPercentage(item.getDouble("percentage"));
						mag.setSecurity_id(item.getInt("security_id"));
						mag.setShares(item.getInt("shares"));
						mag.setToday_percentage(item.getDouble("today_percentage"));
						mag.setUpdated_at(item.getString("updated_at"));
						mag.setValue(item.getDouble("value"));
						mag.setCompany_percentage(item.getDouble("company_percentage"));
						JSONObject security= item.getJSONObject("security");
						Security sec= new Security();
						sec.setDividend_yield(security.getDouble("dividend_yield"));
						sec.setId(security.getInt("id"));
						sec.setIndustry(security.getInt("id"));
						sec.setMax_variation_30_days(security.getDouble("max_variation_30_days"));
						sec.setName(security.getString("name"));
						sec.setPrevious_close(security.getString("previous_close"));
						sec.setSector(security.getInt("sector"));
						sec.setTicker(security.getString("ticker"));
						// Tickers that start with "*" are left out of tickerList but stay in the
						// item. tickerList is filled before the invalid-ticker check below, so it
						// can still hold a ticker whose item is then dropped from the report.
						if(!sec.getTicker().startsWith("*")){
							tickerList.add(sec.getTicker());
						}
						sec.setToday_activity(security.getDouble("today_activity"));
						mag.setSecurity(sec);
						// Items whose ticker is listed as invalid are left out of the report
						boolean valid=true;
						// The ticker is compared with each entry of
						// RealTimeTicker.INVALID_TICKERS. A match on any entry drops the item from
						// the report's list.
						for(int k=0; k<RealTimeTicker.INVALID_TICKERS.length;k++){
							if(mag.getSecurity().getTicker().equals( RealTimeTicker.INVALID_TICKERS[k] ) ){
								valid=false;
							}
						}

						if(valid)
							list.add(mag);
					}	
					
					report.setItems(list);
					
					FundResults fundResults = new FundResults();
					
					fundResults.setReport(report);
					fundResults.setTickerList(tickerList);
					
					callback.onSuccess(fundResults);
					
				} catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results from getReport: "+ex.toString()+" --"+ex.getMessage());
				}
			}
		},
		buildErrorListener(callback, "getReportFundWithoutSecurityPrice")
				);
	}
	
	/**
	 * Searches securities with the query placed after q= as given, so the caller supplies text
	 * that is already encoded. Each entry must carry the full key set below, or the whole result
	 * is lost.
	 */
	public static void searchStocks(String query,Activity activity, final ResultCallback<ArrayList<Security>> callback) {
		
		String url  = "http://stockapp.example/api/v1/stock/?q=" + query;
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}	
			public void handleResponse(JSONObject response) { 
				try { 
					ArrayList<Security> list = new ArrayList<Security>();
					JSONArray objects = response.getJSONArray("objects");
					
					Log.e("quiero ver esto ",""+ objects);
					
					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						Security mag= new Security(); 
						mag.setCap(item.getString("cap"));
						mag.setCusip_number(item.getString("cusip_number"));
						mag.setDividend_yield(item.getDouble("dividend_yield"));
						mag.setHigh(item.getString("high"));
						mag.setId(item.getInt("id"));
						mag.setLow(item.getString("low"));
						mag.setMax_variation_30_days(item.getDouble("max_variation_30_days"));
						mag.setMonthly_performance(item.getDouble("monthly_performance"));
						mag.setName(item.getString("name"));
						mag.setPe(item.getString("pe"));
						mag.setPrevious_close(item.getString("previous_close"));
						mag.setSince_last_reported_performance(item.getDouble("since_last_reported_performance"));
						mag.setTicker(item.getString("ticker"));
						mag.setToday_activity(item.getDouble("today_activity")); 
						mag.setToday_percentage(item.getDouble("today_percentage"));
						mag.setToday_price_static(item.getDouble("today_price_static"));
						mag.setToday_price_updated_at(item.getString("today_price_updated_at"));
						mag.setUpdated_at(item.getString("updated_at"));
						mag.setWeekly_performance(item.getDouble("weekly_performance"));
						mag.setYearly_performance(item.getDouble("yearly_performance"));
						mag.setYtd_performance(item.getDouble("ytd_performance"));
						mag.setStockExchange(item.getString("stock_exchange"));
						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("DEBUG_MSG","Error parsing results: "+ex.toString());
				} 
			}
		},
		buildErrorListener(callback, "searchStocks")
				);
		
	}
	
	/**
	 * The reply holds a single summary object, which is wrapped in a one-element list. The summary
	 * text is read from the key sumary.
	 */
	public static void fetchSecurityAbout(String query, Activity activity, final ResultCallback<ArrayList<AboutSecurity>> callback) {
		
		String url  = "http://stockapp.example/api/v1/securitysummary/?security_id=" + query;
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) { 
				try {
					ArrayList<AboutSecurity> list= new ArrayList<AboutSecurity>();
					JSONObject about = response.getJSONObject("objects");
					AboutSecurity secAbout=new AboutSecurity(); 
					secAbout.setId( about.getInt("id") ) ;
					secAbout.setIs_part_of_ralvimex_index (about. getBoolean("is_part_of_ralvimex_index"));
					secAbout.setSummary ( about.getString("sumary") );
					list.add(secAbout);
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				} 
			}
		},
		buildErrorListener(callback, "getSecurityAbout")
				);
	}
	
	/**
	 * Reads a security's fundamentals. cap arrives as text, such as "12.5B" or "N/A", and is
	 * reduced to a number before it is stored.
	 */
	public static void fetchSecurityFundamentals(String query, Activity activity, final ResultCallback<Fundamental> callback) {
		
		String url  = "http://stockapp.example/api/v1/securityfundamentals/?security_id=" + query;
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) { 
				try {
					Fundamental model= new Fundamental();
					JSONObject objects = response.getJSONObject("objects");

					String c = objects.getString("cap");

					// Strips the B/M/K magnitude suffix; "N/A" falls back to a fixed value
					if(c.equals("N/A")){
						model.setMcap(100000.0);
					}else{

						// The first B, M or K and everything after it is cut off, and no scaling
						// is applied. So "12.5B" gives 12.5, "830M" gives 830 and "4.1K" gives
						// 4.1. An empty result or the text "null" leaves mcap unset, while "N/A"
						// stores 100000.0.
						if(c.indexOf("B")!=-1)
							c = c.substring(0,c.indexOf("B"));
						if(c.indexOf("M")!=-1)
							c = c.substring(0,c.indexOf("M"));
						if(c.indexOf("K")!=-1)
							c = c.substring(0,c.indexOf("K"));
						if(!c.equals("") && !c.equals("null"))
							model.setMcap(Double.parseDouble(c));
					}
					model.setYield(objects.getDouble("dividend_yield"));
					model.setPe(objects.getString("pe")); 
					model.setSector(objects.getString("sector_string"));
					callback.onSuccess(model);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				} 
			}
		},
		buildErrorListener(callback, "getSecurityFundamentals")
				);
	}
	
	/**
	 * Authenticated read of the user's price alerts with the credentials passed in. Gson maps each
	 * entry onto PriceAlert by field name, so any key without a matching field is ignored.
	 */
	public static void fetchPriceAlerts(Activity activity, String username,
			String password, final ResultCallback<ArrayList<PriceAlert>> callback) {
		
		RequestManager.getWithAuth("https", "stockapp.example", "/api/v2/pricealert/", null, activity, null, false , username, password, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<PriceAlert> listAlerts = new ArrayList<PriceAlert>();
					Gson gson = new Gson();
					
					for(int i=0;i<objects.length();i++){
						JSONObject obj = (JSONObject) objects.get(i);
						PriceAlert priceAlert = gson.fromJson(obj.toString(), PriceAlert.class);
						listAlerts.add(priceAlert);
					}
					callback.onSuccess(listAlerts);
				} catch (JSONException e) {
					// The log tag is the activity's local class name, which ties the message to
					// the screen that asked.
					Log.e(activity.getLocalClassName(), "Error parsing results: "+ e.toString());
				}
			}
		}, buildErrorListener(callback, "getPriceAlerts"));
	}
	
	/**
	 * Authenticated delete of one alert by id. The raw reply object is passed to onSuccess without
	 * any parsing.
	 */
	public static void deletePriceAlert(Activity activity, int priceAlertId, 
			String username, String password, final ResultCallback<Object> callback) {
		
		RequestManager.deleteWithAuth("https", "stockapp.example", "/api/v1/pricealert/"+ priceAlertId +"/", null, activity, null, false , username, password, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			
			public void handleResponse(JSONObject response) {
				callback.onSuccess(response);
			}
			
		}, buildErrorListener(callback, "deletePriceAlert"));
	}
	
	/**
	 * Reads one security together with the funds that hold it. The reply is the security object
	 * itself, not wrapped in objects. It is delivered as a one-element list whose single
	 * SecurityFund carries the nested FundSecurity list.
	 */
	public static void fetchSecurityFunds(String securityId, Activity activity, final ResultCallback<ArrayList<SecurityFund>> callback){
		String url  = "http://stockapp.example/api/v1/securitywithfundsincso/"+ securityId + "/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject response) {
						try{
							Log.d("DEBUG_MSG_REQ", "_____________________");
							Log.d("DEBUG_MSG_REQ", "URL " + url);
							ArrayList<SecurityFund> list = new ArrayList<SecurityFund>();
							JSONObject security = response;
							SecurityFund mag=new SecurityFund();
							mag.setAvg_buy(security.getDouble("avg_buy"));
							mag.setAvg_sell(security.getDouble("avg_sell"));
							mag.setDividend_yield(security.getDouble("dividend_yield"));
							mag.setId(security.getInt("id"));
							mag.setIndustry(security.getInt("industry"));
							mag.setMax_variation_30_days(security.getDouble("max_variation_30_days"));
							mag.setMonthly_performance(security.getDouble("monthly_performance"));
							mag.setName(security.getString("name"));
							mag.setPrevious_close(security.getString("previous_close"));
							mag.setSector(security.getInt("sector"));
							mag.setShares_outstanding(security.getLong("shares_outstanding"));
							mag.setSince_last_reported_performance(security.getDouble("since_last_reported_performance"));
							mag.setTicker(security.getString("ticker"));
							mag.setToday_activity(security.getDouble("today_activity"));
							mag.setWeekly_performance(security.getDouble("weekly_performance"));
							mag.setYearly_performance(security.getDouble("yearly_performance"));
							mag.setYtd_performance(security.getDouble("ytd_performance"));
							mag.setStockExchange(security.getString("stock_exchange"));

							ArrayList<FundSecurity> listFundSecurity = new ArrayList<FundSecurity>();
							// Each security_funds entry becomes a FundSecurity. The list keeps the
							// order of the reply, which fetchSecurityFundsWithTracking uses for
							// its index map.
							JSONArray objects = security.getJSONArray("security_funds");

							for(int j=0;j<objects.length();j++){
								JSONObject objFund = objects.getJSONObject(j);
								FundSecurity fund=new FundSecurity();

								fund.setAverage(objFund.getDouble("average"));
								fund.setCompany_percentage(objFund.getDouble("company_percentage"));
								fund.setFund_id(objFund.getInt("fund_id"));
								fund.setFund_last_name(objFund.getString("fund_last_name"));
								fund.setFund_manager_name(objFund.getString("fund_manager_name"));
								fund.setFund_networth(objFund.getDouble("fund_networth"));
								fund.setFund_pic(objFund.getString("fund_pic"));
								fund.setFund_url(objFund.getString("fund_url"));
								fund.setGain(objFund.getDouble("gain"));
								fund.setPercentage(objFund.getDouble("percentage"));
								fund.setSecurity_id(objFund.getInt("security_id"));
								fund.setLast_report_id(objFund.getInt("fund_last_report_id"));
								
								fund.setAverage_sell(objFund.getDouble("average_sell"));

								listFundSecurity.add(fund);
							}
							mag.setFund(listFundSecurity);
							list.add(mag);
							callback.onSuccess(list);
						}catch (JSONException ex) {
							Log.e("ERROR_MSG-RestClient","securityFunds - Error parsing results: "+ex.toString());
						}
					}
				},
				buildErrorListener(callback, "securityFunds")
				);
	}
	
	/**
	 * Reads a security's cards. An error while parsing a card's fund is caught for that card
	 * alone, so the card is still added without a fund. Only an error in the card fields
	 * themselves reaches onFailure.
	 */
	public static void fetchSecurityCards(String securityId, Activity activity,
			final ResultCallback<ArrayList<SecurityCard>> callback) {
		
		String url  = "http://stockapp.example/api/v1/securitycards/?security_id=" + securityId;
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject response) {
						ArrayList<SecurityCard> list = new ArrayList<SecurityCard>();
						try{
							JSONArray securities = response.getJSONArray("objects");
							for(int i=0;securities!=null && i<securities.length();i++){
								JSONObject sec = securities.getJSONObject(i);
								SecurityCard card=new SecurityCard();
								card.setDate(sec.getString("date"));
								card.setGraph_date(sec.getString("graph_date"));
								card.setId(sec.getString("id"));
								card.setSecurity_id(sec.getInt("security_id"));
								card.setText(sec.getString("text"));

								try{
									// A JSON null fund passes equals(null) and is skipped. A
									// missing fund key makes get throw, and the inner catch turns
									// that into a card with no fund.
									if(!sec.get("fund").equals(null)){
										JSONObject fundObj = sec.getJSONObject("fund");
										Fund fund= new Fund();
										fund.setId(fundObj.getInt("id"));
										fund.setLatest_report_id(fundObj.getInt("last_report_id"));
										fund.setManager_description(fundObj.getString("manager_description"));
										fund.setManager_forbes_ranking(fundObj.getString("manager_forbes_ranking"));
										fund.setManager_name(fundObj.getString("manager_name"));
										fund.setManager_networth(fundObj.getInt("manager_networth"));
										fund.setMonthly_performance(fundObj.getDouble("monthly_performance"));
										fund.setName(fundObj.getString("name"));										
										fund.setSince_last_reported_performance(fundObj.getDouble("since_last_reported_performance"));
										fund.setThumbnail(fundObj.getString("thumbnail"));
										fund.setUpdated_at(fundObj.getString("updated_at"));		
										fund.setValue(fundObj.getLong("value"));
										fund.setWeekly_performance(fundObj.getDouble("weekly_performance"));
										fund.setYearly_performance(fundObj.getDouble("yearly_performance"));

										try { fund.setYtd(fundObj.getDouble("ytd")); }catch (JSONException e) { fund.setYtd(null);
										Log.e("ERROR_MSG", "Parse ytd"); }

										fund.setYtd_performance(fundObj.getDouble("ytd_performance"));										
										fund.setYtd_static(fundObj.getDouble("ytd_static"));
										fund.setYtd_updated_at(fundObj.getString("ytd_updated_at"));
										card.setFund(fund);
									}
								}catch (JSONException ex){
									Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
								}  
								list.add(card);
							}
							callback.onSuccess(list);
						}catch (JSONException ex) {
							Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
							callback.onFailure(ex);
						}
					}
				},
				buildErrorListener(callback, "securityCards")
				);
	}
	
	/**
	 * Loads every portfolio of the user and maps each one with Gson. It collects the distinct
	 * tickers across all portfolios, fetches live quotes once for all of them, and then computes
	 * each portfolio's value and gains before delivering the list.
	 */
	public static void fetchPortfolios(Activity activity, final String username, 
			final String password, final ResultCallback<ArrayList<Portfolio>> callback) {
		
		// The ticker list is created for each call and captured by the listener, so concurrent
		// calls don't share it.
		final ArrayList<String> tickers = new ArrayList<String>();
		RequestManager.getWithAuth("https", "stockapp.example", "/api/v1/portfolio/", null, activity, null, false, username, password, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {

				try{

					JSONArray objects = response.getJSONArray("objects");
					final ArrayList<Portfolio> list = new ArrayList<Portfolio>();
					Gson gson = new Gson();

					for (int i = 0; i < objects.length(); i++) { 

						JSONObject jobj = (JSONObject) objects.get(i);

						Portfolio portfolio = gson.fromJson(jobj.toString(), Portfolio.class);
						list.add(portfolio);

						for(int j=0;j<portfolio.getItems().size();j++){					
							boolean listed= tickers.contains( portfolio.getItems().get(j).getSecurity().getTicker() );

							if(!listed)
								tickers.add(portfolio.getItems().get(j).getSecurity().getTicker()); 
						}
					}

					fetchRealTimeTickers(tickers, activity, new ResultCallback<HashMap<String, RealTimeTicker>>() {

						@Override
						public void onSuccess(HashMap<String, RealTimeTicker> data) {
							for(int i=0;i<list.size();i++){
								Portfolio portfolio = list.get(i);

								Double networth_total=0.0;
								Integer shares_total=0;
								Double invested= 0.0;

								Double entry_price_total= 0.0;

								for(int j=0;j<portfolio.getItems().size();j++){
									PortfolioItem item = portfolio.getItems().get(j);

									RealTimeTicker r = data.get(item.getSecurity().getTicker());
									// An item with no quote is left out of every sum. Its security
									// also keeps the price and percentage it had in the portfolio
									// reply.
									if(r!=null){
										item.getSecurity().setToday_price_static(r.getPrice());

										item.getSecurity().setToday_percentage(r.getChange_percentage());

										item.getSecurity().setChange(r.getChange());

										double value=0;
										Double d = r.getPrice();
										value= d * item.getShares(); 

										networth_total+=value;
										shares_total+=item.getShares();
										// Value at the previous close, derived from today's price and change
										double p=( item.getShares() * ( item.getSecurity().getToday_price_static() ) ) / ( 1 + (item.getSecurity().getToday_percentage()/100) ) ; 
										invested+=  p;
										entry_price_total+=item.getShares() * item.getEntry_price();

									}
								}  

								// Worked example for one item of 10 shares at a live price of 110,
								// up 10% today. value is 1100 and p is 1100 / 1.1 = 1000, so the
								// gain is (1100 / 1000 - 1) * 100 = 10. If no item has a quote,
								// both sums are 0 and the gain is NaN.
								double correctGain = ((networth_total / invested) -1) * 100;

								portfolio.setCorrect_networth( networth_total.floatValue());
								portfolio.setCorrect_gain( (float) correctGain);

								// The total gain is measured against entry prices. With the
								// example above and an entry price of 90, it is 1100 - 10 * 90 =
								// 200.
								portfolio.setTotal_gain(networth_total.floatValue() - entry_price_total.floatValue());
							} 
							callback.onSuccess(list);
						}

						@Override
						public void onFailure(Throwable e) {
							Log.e("ERROR_MSG-RestClient","Error getting real time values: "+ e.toString() );
							callback.onFailure(e);
						}

					});  

				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
					callback.onFailure(ex);
				} 
			}
		}, buildErrorListener(callback, "getMyPortfolios"));
	}
	
	/**
	 * Creates a named portfolio. The items key is sent as an empty string, and the reply is mapped
	 * with Gson to the new Portfolio, including its id and resource_uri.
	 */
	public static void createPortfolio(Activity activity, String username,
			String password, String portfolioName,
			final ResultCallback<Portfolio> callback) {
		
		JSONObject post=new JSONObject();
		try {
			post.put("name", portfolioName);
			post.put("items", "");
			RequestManager.postWithAuth("https", "stockapp.example", "/api/v1/portfolio/", null, activity, post, false, username, password, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				
				public void handleResponse(JSONObject response) {
					Gson gson= new Gson();
					Portfolio item = gson.fromJson(response.toString(), Portfolio.class);
					callback.onSuccess(item);
				}
			}, buildErrorListener(callback, "newPortfolio"));
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sends a PUT of the portfolio to its id path with the session credentials. The body carries
	 * the portfolio's id, resource_uri, name, net_worth and total_gain, plus an items array
	 * holding only the new item. After onSuccess, analyzePortfolio is started for the same
	 * portfolio.
	 */
	public static void addPortfolioItem(final Activity activity, final  Portfolio portfolio,final  PortfolioItem item, final ResultCallback<Object> callback) {
		
		JSONObject post= new JSONObject();
		
		try{
			
			post.put("id", portfolio.getId());
			post.put("resource_uri", portfolio.getResource_uri());
			
			JSONArray a = new JSONArray();
			JSONObject itemObj = new JSONObject();
			
			itemObj.put("entry_price", item.getEntry_price() );
			itemObj.put("shares", item.getShares());
			// The security is sent as its numeric id, not as a nested object.
			itemObj.put("security", item.getSecurity().getId() );
			a.put(itemObj);
			
			post.put("items", a);
			
			post.put("net_worth", portfolio.getNet_worth());
			post.put("total_gain", portfolio.getTotal_gain());
			post.put("name", portfolio.getName());
			
			RequestManager.putWithAuth("https", "stockapp.example", "/api/v1/portfolio/" + portfolio.getId() + "/", null, activity, post, false, UserSession.username, UserSession.password, 
					new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				public void handleResponse(JSONObject response) {
					callback.onSuccess(response);
					
					analyzePortfolio(activity, portfolio.getId());
					
				}
			}, 
			buildErrorListener(callback, "addPortfolioItem"));
			
		}catch (JSONException e) {
			
			Log.e(activity.getLocalClassName(), e.getLocalizedMessage());
		}
	}
	
	/**
	 * Deletes a portfolio by id using the credentials stored in UserSession, not credentials
	 * passed in. The reply is passed to onSuccess as it is.
	 */
	public static void deletePortfolio(Activity activity, int portfolioId, final ResultCallback<Object> callback) {
		
		String	url= "" + "/api/v1/portfolio/" + portfolioId + "/";
		
		RequestManager.deleteWithAuth("https", "stockapp.example", url, null, activity, null, 
				false, UserSession.username, UserSession.password,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}

					public void handleResponse(JSONObject response) {
						callback.onSuccess(response);
					}

				},
				buildErrorListener(callback, "deletePortfolio"));
	}
	
	/**
	 * Serializes the whole Portfolio with Gson and sends it with PUT to the portfolio's own
	 * resource_uri. This means every field Gson writes out is sent, and once the call succeeds the
	 * portfolio is analyzed.
	 */
	public static void modifyPortfolio(final Activity activity, Portfolio portfolio, final ResultCallback<Object> callback) {
		
		JSONObject post=null;
		Gson gson =new Gson();
		gson.toJson(portfolio);

		try {
			post = new JSONObject( gson.toJson(portfolio) );

		} catch (JSONException e) {
			Log.e(activity.getLocalClassName(), e.getLocalizedMessage());
		}

		RequestManager.putWithAuth("https", "stockapp.example", portfolio.getResource_uri(), null, activity, post, false, UserSession.username, UserSession.password,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject response) {
						callback.onSuccess(response);
						
						analyzePortfolio(activity, portfolio.getId());
						
					}
				},
				buildErrorListener(callback, "modifyPortfolio"));
	}
	
	/**
	 * Asks the server to analyze one portfolio, using analyze as the action parameter. The reply
	 * body is not read. If the calling activity is an EditPortfolioActivity, it is told through
	 * onPortfolioAnalyzed after both success and error, so that screen hears back either way. Any
	 * other activity gets no signal.
	 */
	public static void analyzePortfolio(final Activity activity, int portfolioId){
		
		String actionParam = "analyze";
		
		RequestManager.getWithAuth("https", "stockapp.example", "/api/v1/portfolio/" + portfolioId + "/", actionParam, activity, null, false, UserSession.username, UserSession.password, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			
			public void handleResponse(JSONObject response) {
				
				if( activity instanceof com.ralvimex.activities.EditPortfolioActivity){ 
					((EditPortfolioActivity) activity).onPortfolioAnalyzed();
				}
				
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				
				if( activity instanceof com.ralvimex.activities.EditPortfolioActivity){ 
					((EditPortfolioActivity) activity).onPortfolioAnalyzed();
				}
				
			}
		});
		
	}

	/**
	 * Single-portfolio version of fetchPortfolios. It maps the reply with Gson, fetches live
	 * quotes for its distinct tickers, applies the same value and gain formulas, and delivers the
	 * Portfolio.
	 */
	public static void fetchPortfolio(final Activity activity, String username,
			String password, int portfolioId, final ResultCallback<Portfolio> callback) {
		
		final ArrayList<String> tickers = new ArrayList<String>();
		RequestManager.getWithAuth("https", "stockapp.example", "/api/v1/portfolio/" + portfolioId + "/", null, activity, null, false, username, password, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				Gson gson = new Gson();
				final Portfolio portfolio = gson.fromJson(response.toString(), Portfolio.class);
				
				for(int j=0;j<portfolio.getItems().size();j++){ 
					
					boolean listed= tickers.contains( portfolio.getItems().get(j).getSecurity().getTicker() );
					if(!listed)
						tickers.add(portfolio.getItems().get(j).getSecurity().getTicker()); 
				}
				
				fetchRealTimeTickers(tickers, activity, new ResultCallback<HashMap<String,RealTimeTicker>>() {

					@Override
					public void onSuccess(HashMap<String, RealTimeTicker> data) {
						
						Double networth_total=0.0; 
						Integer shares_total=0;
						Double invested= 0.0;
						
						Double entry_price_total= 0.0;

						for(int j=0;j<portfolio.getItems().size();j++){
							
							PortfolioItem item = portfolio.getItems().get(j);
							RealTimeTicker r = data.get(item.getSecurity().getTicker()); 
							
							if(r!=null){
								item.getSecurity().setToday_price_static(r.getPrice());
								
								item.getSecurity().setToday_percentage(r.getChange_percentage());
								
								item.getSecurity().setChange(r.getChange());
								
								double value=0;
								Double d = r.getPrice();
								value= d * item.getShares(); 

								networth_total+=value;
								shares_total+=item.getShares();
								// Value at the previous close, derived from today's price and change
								double p=( item.getShares() * ( item.getSecurity().getToday_price_static() ) ) / ( 1 + (item.getSecurity().getToday_percentage()/100) ) ; 
								invested+=  p;
								entry_price_total+=item.getShares() * item.getEntry_price();

							}
						}  

						// Same formula as in fetchPortfolios: the live value divided by the value
						// at the previous close, minus one, times 100. Items without a quote are
						// not counted.
						double correctGain = ((networth_total / invested) -1) * 100;

						portfolio.setCorrect_networth( networth_total.floatValue());
						portfolio.setCorrect_gain( (float) correctGain);

						portfolio.setTotal_gain(networth_total.floatValue() - entry_price_total.floatValue());

						callback.onSuccess(portfolio);
					}
					
					@Override
					public void onFailure(Throwable e) {
						Log.e("ERROR_MSG-RestClient","Error getting real time values: "+ e.toString() );
						callback.onFailure(e);
						buildErrorListener(callback, "getPortfolio");
					}
				});
			}
		}, buildErrorListener(callback, "getMyPortfolios"));
		
	}
	
	/**
	 * Deletes one item through its resource_uri with the session credentials. It then reports
	 * success and starts analyzePortfolio on the parent portfolio.
	 */
	public static void deletePortfolioItem(final Activity activity, PortfolioItem item, final Portfolio portfolio, final ResultCallback<Object> callback) { 
		RequestManager.deleteWithAuth("https", "stockapp.example", item.getResource_uri(), null, activity, null, 
				false, UserSession.username, UserSession.password,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}

					public void handleResponse(JSONObject response) {
						callback.onSuccess(response);
						
						analyzePortfolio(activity, portfolio.getId());
					}

				},
				buildErrorListener(callback, "deletePortfolioItem"));
	}
	
	/**
	 * Creates an account. The body holds the username and the password after it is trimmed,
	 * encrypted with PasswordCipher once its key is set, and trimmed again. The Volley request
	 * itself is authenticated with the plain username and password.
	 */
	public static void registerUser(final Activity activity, final String username, final String password, final ResultCallback<User> callback) {
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("username", username);
			PasswordCipher.setKey("YOUR_CIPHER_KEY");
			postData.put("password", PasswordCipher.encrypt(password.trim()).trim());
			
			RequestManager.postWithAuth("https", "stockapp.example", "/api/v1/createuser/", null, activity, postData, false, username, password, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				
				protected void handleResponse(JSONObject response) {
					// A reply that carries an error key is a refusal, not a new user. An error
					// whose text contains "That email already exists", compared in uppercase so
					// case does not matter, is passed on to loginUser with the same credentials.
					// Any other error text goes to onFailure.
					if(response.has("error")){
						try {
							if(response.getString("error").toUpperCase().contains("That email already exists".toUpperCase())){
								loginUser(activity.getClass().getName(), username, password, callback);
							} else {
								callback.onFailure(new Exception(response.getString("error")));
							}
						} catch (JSONException e) {
							callback.onFailure(e);
						}
						
					}else{
						Gson gson = new Gson();
						User userFromGson = gson.fromJson(response.toString(), User.class);
						// The parsed user gets the plain username and password set on it before
						// UserSession.saveUser stores it.
						userFromGson.setUsername(username);
						userFromGson.setPassword(password);
						
						UserSession.saveUser(RalviMexApp.getAppContext(), userFromGson);
						
						callback.onSuccess(userFromGson);
						// Intercom is reset before the new identity is registered, so a user who
						// was identified earlier is cleared first.
						Intercom.client().reset();
						Intercom.client().registerIdentifiedUser(Registration.create().withUserId(userFromGson.getUsername()));
						
					}
					
				}
			}, new Response.ErrorListener() {
				
				@Override
				public void onErrorResponse(VolleyError error) {
					callback.onFailure(error);
				}
			});
		} catch (JSONException e) {
			Intercom.client().reset();
			Intercom.client().registerUnidentifiedUser();
			Log.e(activity.getLocalClassName(), e.getLocalizedMessage());
		}
		
	}
	
	/**
	 * Logs in with a tag instead of an Activity. The first entry of objects is taken as the user
	 * and filled with the given credentials. It is then saved both in UserSession and through
	 * DatabaseHelper, and identified with Intercom before onSuccess runs.
	 */
	public static void loginUser(String tag, final String username, final String password, final ResultCallback<User> callback) {
		
		Log.d("DEBUG_MSG" , "User " + username);
		
		RequestManager.getWithAuthByTag("https", "stockapp.example", "/api/v1/userlogin/", null, tag, null, false, username, password, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try{
					JSONArray objects = response.getJSONArray("objects");
					
					Gson gson = new Gson();
					User u = gson.fromJson(objects.get(0).toString(), User.class);
					u.setUsername(username);
					u.setPassword(password);
					UserSession.saveUser(RalviMexApp.getAppContext(), u);
					
					DatabaseHelper db = new DatabaseHelper( RalviMexApp.getAppContext(), 1);					
					db.saveUser(username, password);
					
					Intercom.client().reset();
					Intercom.client().registerIdentifiedUser(Registration.create().withUserId(username));
					
					callback.onSuccess(u);
				}catch (JSONException ex) {
					// When the reply can't be parsed, Intercom is switched to an unidentified user
					// and only a log line is written.
					Intercom.client().reset();
					Intercom.client().registerUnidentifiedUser();
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "login")
				);
		
	}
	
	/**
	 * Reads recent transactions, each with a full security, a full fund and three months of
	 * adjusted closing prices. The prices are stored as a float array along with the index that
	 * marks the published date.
	 */
	public static void fetchRecentTransactions(Activity activity,
			final ResultCallback<ArrayList<RecentTransaction>> callback) {
		
		String url  = "http://stockapp.example/api/v2/recenttransaction/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject response) { 
						try {
							JSONArray objects = response.getJSONArray("objects"); 
							ArrayList<RecentTransaction> list = new ArrayList<RecentTransaction>();
							for (int i = 0; i < objects.length(); i++) {
								JSONObject item = objects.getJSONObject(i);									    
								RecentTransaction mag= new RecentTransaction();
								mag.setText(item.getString("text"));									    
								mag.setPrice(item.getDouble("price"));    
								mag.setPublished_date(item.getString("published_date")); 
								mag.setInvestment(item.getString("investment"));
								mag.setShares(item.getInt("shares"));
								mag.setValue(item.getDouble("value"));
								mag.setPublished(item.getBoolean("published"));
								if(item.get("percent_in_portfolio")==null){
								}

								mag.setAction( item.getInt("action") );
								mag.setDate_added(item.getString("date_added"));									    
								// The percent_in_company value is stored through
								// setPercentage_compnay.
								mag.setPercentage_compnay(item.getDouble("percent_in_company"));

								JSONObject object = item.getJSONObject("security");
								Security s= new Security();
								s.setPrevious_close(object.getString("previous_close"));
								s.setSector(object.getInt("sector"));
								s.setName(object.getString("name"));
								s.setSince_last_reported_performance(object.getDouble("since_last_reported_performance"));
								s.setIndustry(object.getInt("industry"));
								s.setWeekly_performance(object.getDouble("weekly_performance"));
								s.setYtd_performance(object.getDouble("ytd_performance"));
								s.setMax_variation_30_days(object.getDouble("max_variation_30_days"));
								s.setMonthly_performance(object.getDouble("monthly_performance"));
								s.setToday_activity(object.getDouble("today_activity"));
								s.setDividend_yield(object.getDouble("dividend_yield"));
								s.setYearly_performance(object.getDouble("yearly_performance"));
								s.setTicker(object.getString("ticker"));
								s.setId(object.getInt("id"));
								s.setStockExchange(object.getString("stock_exchange"));
								mag.setSecurity(s);

								JSONObject objectFund = item.getJSONObject("fund");
								Fund fund= new Fund();
								fund.setId(objectFund.getInt("id"));
								fund.setLatest_report_id(objectFund.getInt("last_report_id"));
								fund.setManager_description(objectFund.getString("manager_description"));
								fund.setManager_forbes_ranking(objectFund.getString("manager_forbes_ranking"));
								fund.setManager_name(objectFund.getString("manager_name"));
								fund.setManager_networth(objectFund.getInt("manager_networth"));
								fund.setMonthly_performance(objectFund.getDouble("monthly_performance"));
								fund.setName(objectFund.getString("name"));
								fund.setSince_last_reported_performance(objectFund.getDouble("since_last_reported_performance"));
								fund.setThumbnail(objectFund.getString("thumbnail"));
								fund.setUpdated_at(objectFund.getString("updated_at"));	
								fund.setValue(objectFund.getLong("value"));
								fund.setWeekly_performance(objectFund.getDouble("weekly_performance"));
								fund.setYearly_performance(objectFund.getDouble("yearly_performance"));

								try { fund.setYtd(objectFund.getDouble("ytd")); }catch (JSONException e) { fund.setYtd(null);
								Log.e("ERROR_MSG", "Parse ytd"); }

								fund.setYtd_performance(objectFund.getDouble("ytd_performance"));
								fund.setYtd_static(objectFund.getDouble("ytd_static"));
								fund.setYtd_updated_at(objectFund.getString("ytd_updated_at"));
								mag.setFund(fund);

								// Marks the published date in the 3-month history, or the last point if not found
								JSONArray history = item.getJSONArray("prices_3m");
								int ival=0;
								float[] l= new float[history.length()];
								for(int j=0; j<history.length(); j++) {
									JSONObject obj = history.getJSONObject(j);
									if(obj.getString("date").equals(item.getString("published_date") ))
										ival=j;
									// Worked example with three price points and no date that
									// matches: ival stays 0 until j reaches 2, then becomes 2. If
									// the date matches at index 1, ival is 1 and the last-point
									// rule does not apply.
									if(j==history.length()-1 && ival==0)
										ival=j;
									l[j]=(float) obj.getDouble("adj_close_price");
								}									    
								mag.setMark_value(ival);
								mag.setHistory_value(l);
								list.add(mag);
							}
							callback.onSuccess(list);
						}
						catch (JSONException ex) {
							Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
						}
					}
				},
				buildErrorListener(callback, "getRecents")
				);
	}
	
	/**
	 * Reads the stocks of the day. Each one has a security, a fund and a three-month history
	 * parsed like fetchRecentTransactions, but the published date is matched against the history
	 * differently.
	 */
	public static void fetchStockOfTheDay(Activity activity, final ResultCallback<ArrayList<StockDay>> callback) {
		String url  = "http://stockapp.example/api/v1/stockoftheday/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);  
			}
			public void handleResponse(JSONObject response) {
				try{
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<StockDay> list = new ArrayList<StockDay>();

					for (int i = 0; i < objects.length(); i++) {
						JSONObject item = objects.getJSONObject(i);
						StockDay mag= new StockDay(); 
						mag.setId(item.getString("id"));

						mag.setLink(item.getString("link"));
						mag.setPublished(item.getBoolean("published"));
						mag.setPublished_date(item.getString("published_date"));
						mag.setText(item.getString("text"));
						mag.setWp_id(item.getString("wp_id"));

						JSONObject objectt = item.getJSONObject("security"); 
						Security sec = new Security();
						sec.setCusip_number(objectt.getString("cusip_number"));
						sec.setDividend_yield(objectt.getDouble("dividend_yield"));
						sec.setId(objectt.getInt("id"));
						sec.setIndustry(objectt.getInt("industry"));
						sec.setMax_variation_30_days(objectt.getDouble("max_variation_30_days"));
						sec.setName(objectt.getString("name"));
						sec.setPrevious_close(objectt.getString("previous_close"));
						sec.setSector(objectt.getInt("sector"));
						sec.setShares_outstanding(objectt.getDouble("shares_outstanding"));
						sec.setTicker(objectt.getString("ticker"));
						sec.setToday_activity(objectt.getDouble("today_activity"));
						sec.setStockExchange(objectt.getString("stock_exchange"));

						mag.setSecurity(sec);

						JSONObject objectFund = item.getJSONObject("fund");
						Fund fund= new Fund();
						fund.setId(objectFund.getInt("id"));
						fund.setLatest_report_id(objectFund.getInt("last_report_id"));
						fund.setManager_description(objectFund.getString("manager_description"));
						fund.setManager_forbes_ranking(objectFund.getString("manager_forbes_ranking"));
						fund.setManager_name(objectFund.getString("manager_name"));
						fund.setManager_networth(objectFund.getInt("manager_networth"));
						fund.setMonthly_performance(objectFund.getDouble("monthly_performance"));
						fund.setName(objectFund.getString("name"));
						fund.setSince_last_reported_performance(objectFund.getDouble("since_last_reported_performance"));
						fund.setThumbnail(objectFund.getString("thumbnail"));
						fund.setUpdated_at(objectFund.getString("updated_at"));	
						fund.setValue(objectFund.getLong("value"));
						fund.setWeekly_performance(objectFund.getDouble("weekly_performance"));
						fund.setYearly_performance(objectFund.getDouble("yearly_performance"));

						try { fund.setYtd(objectFund.getDouble("ytd")); }catch (JSONException e) { fund.setYtd(null);
						Log.e("ERROR_MSG", "Parse ytd"); }

						fund.setYtd_performance(objectFund.getDouble("ytd_performance"));
						fund.setYtd_static(objectFund.getDouble("ytd_static"));
						fund.setYtd_updated_at(objectFund.getString("ytd_updated_at"));
						mag.setFund(fund);

						JSONArray history = item.getJSONArray("prices_3m");
						int ival=0;
						float[] l= new float[history.length()];
						for(int j=0; j<history.length(); j++) {
							JSONObject obj = history.getJSONObject(j);
							String s= item.getString("published_date");
							// published_date is cut at "T", so a date followed by a time matches
							// the plain date in the history. There is no fallback to the last
							// point here: with no match, the mark stays at 0.
							s=s.split("T")[0];
							if(obj.getString("date").equals( s) )
								ival=j;
							l[j]=(float) obj.getDouble("adj_close_price");
						}									    
						mag.setMark_value(ival);
						mag.setHistory_value(l);

						list.add(mag);
					}
					callback.onSuccess(list);
				}
				catch (JSONException ex) {
					Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getStocksDay")
				);
	}
	
	/**
	 * Fetches prices for several tickers in one request. The list [A, B] gives the query
	 * "ticker=A&ticker=B", and the two range bounds are then added as date_range, with a single
	 * underscore here.
	 */
	public static void fetchSecurityPricesForTickers(Activity activity,
			List<String> symbols, String rangeType, final ResultCallback<ArrayList<SecurityPrice>> callback) {
		
		String securityQuery="";
		
		for(int i=0; i < symbols.size(); i++){
			if(i==0)
				securityQuery += "ticker=" + symbols.get(i);
			else 	
				securityQuery += "&ticker=" + symbols.get(i);
		}
		
		DateRangeCalculator dr=new DateRangeCalculator();
		String[] fechas =dr.getDateRange(rangeType);
		securityQuery+="&date_range="+fechas[0]+"&date_range="+fechas[1];
		// The query string is passed to getJsonFromUrl separately from the scheme, host and path.
		// Each entry is mapped onto SecurityPrice with Gson.
		RequestManager.getJsonFromUrl("http", "stockapp.example", "/api/v1/securityPrice/", securityQuery, activity, false, new Response.Listener<JSONObject>() {
			
			@Override
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<SecurityPrice> list = new ArrayList<SecurityPrice>();
							
					Gson gson = new Gson();
					
					for(int i=0;i<objects.length();i++){
						JSONObject obj = (JSONObject) objects.get(i);
						SecurityPrice item = gson.fromJson(obj.toString(), SecurityPrice.class);
						list.add(item);
					}
					
					callback.onSuccess(list);
				} catch (JSONException e) {
					Log.e(activity.getLocalClassName(), e.getLocalizedMessage());					
				}
			}
		}, buildErrorListener(callback, "getSecurityPrice"));
		
	}
	
	/**
	 * Reads the share count a fund held in one security on each reported date, selected by both
	 * ids in the query string.
	 */
	public static void fetchStockHoldings(Activity activity, String securityId, String fundId, final ResultCallback<ArrayList<StockHolding>> callback){
		
		String url  = "http://stockapp.example/api/v1/holdinghistory/?security=" + securityId + "&fund_id=" + fundId;
		RequestManager.getJson(url,
				activity, false, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				try {
					JSONArray objects = response.getJSONArray("objects");
					ArrayList<StockHolding> list = new ArrayList<StockHolding>();

					for (int i = 0; i < objects.length(); i++) {
						StockHolding mag= new StockHolding();
						JSONObject item = objects.getJSONObject(i);
						
						mag.setDate(item.getString("date"));
						mag.setShares(item.getInt("shares"));
						
						list.add(mag);
					}
					
					callback.onSuccess(list); 
				} catch (JSONException ex) {
						Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
				}
			}
		},
		buildErrorListener(callback, "getStockHoldings")
				);
	}

	/**
	 * Creates an alert from go_above, price, repeat and security_id. Only these four fields are
	 * sent, and the created alert comes back mapped with Gson.
	 */
	public static void createPriceAlert(Activity activity,String username, String password,
			PriceAlert priceAlert, final ResultCallback<PriceAlert> callback) {
		
		JSONObject post=new JSONObject();
		
		try {
			post.put("go_above", priceAlert.isGo_above());
			post.put("price", priceAlert.getPrice());
			post.put("repeat", priceAlert.isRepeat());
			post.put("security_id", priceAlert.getSecurity_id());
			
			RequestManager.postWithAuth("https", "stockapp.example", "/api/v1/pricealert/", null, activity, post, false, username, password, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				public void handleResponse(JSONObject response) {
					Gson gson = new Gson();
					PriceAlert item=gson.fromJson(response.toString(), PriceAlert.class);
					callback.onSuccess(item);
				}
			}, buildErrorListener(callback, "newPriceAlert"));
		} catch (JSONException ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Posts a social access token and provider name without user credentials and reads the first
	 * entry of objects. The server's error flag and msg are copied into the model and delivered
	 * through onSuccess, so callers need to check them.
	 */
	public static void socialSignUp(Activity activity, String accessToken, String provider, final ResultCallback<UserSocialNetwork> callback) {
		
		JSONObject postData = new JSONObject();
		try {
			postData.put("access_token", accessToken);
			postData.put("provider", provider);

			String url="https://stockapp.example/iw/social_sign_up/";
			RequestManager.postJson(url, activity, postData, false, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				public void handleResponse(JSONObject response) {
					try{  
						JSONArray objects = response.getJSONArray("objects");
						JSONObject user_info = objects.getJSONObject(0); 
						
						UserSocialNetwork u = new UserSocialNetwork();
						u.setUser_id(user_info.getInt("user_id"));
						u.setUsername(user_info.getString("username"));
						u.setMsg(user_info.getString("msg"));
						u.setError(user_info.getBoolean("error"));

						callback.onSuccess(u);
					}catch (JSONException ex) {
						Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
					}
				}
			},
			buildErrorListener(callback, "getUserFromSocialNetwork")
					);
		} catch (JSONException e) {
			Log.e("ERROR_MSG-RestClient",  e.getMessage());
		} 	
	} 
	
	///////////////////////////////////////////////////////////////////////////////////////
	//
	//	U T I L I T I E S 
	//
	///////////////////////////////////////////////////////////////////////////////////////
	
	static String emptyString = "";
	
	/**
	 * Action string for the broadcast that carries portfolio values. Senders and receivers have to
	 * use the exact same value.
	 */
	public static String portfolioValueAction = "com.ralvimex.portfolio_value_broadcast";
	public static String newPortfolioEvent = "new_portfolio";
	
	/**
	 * Prefix that has an app id appended to form a store link.
	 */
	public static String marketUrlPrefix = "market://details?id=";
	
	public static String baseUrl = "https://stockapp.example";
	
	/**
	 * Computed once from baseUrl when the class loads. Assigning baseUrl later does not change
	 * this value.
	 */
	public static String fundsBaseUrl = baseUrl + "/funds/";
	
	/**
	 * Built from its own http prefix, not from baseUrl, so it does not follow changes to baseUrl.
	 */
	public static String securitiesBaseUrl = "http://stockapp.example" + "/securities/";
	
	/**
	 * Builds the error listener shared by most requests. It logs the Volley message and the
	 * methodName label, then forwards the VolleyError to the callback's onFailure. The label is
	 * only written to the log, and several methods reuse the same label.
	 */
	public static Response.ErrorListener buildErrorListener(final ResultCallback<?>  callback, final String methodName){
		
		Response.ErrorListener error=new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("DEBUG_MSG", "Error listener: " + error.getMessage());
				Log.e("DEBUG_MSG", "Error listener: " + "From: " + methodName);
				callback.onFailure(error);
			}
		};
		return error;
		
	}
	
	/**
	 * Cancels the requests that RequestManager holds for this activity. Most methods above pass
	 * the activity to RequestManager along with their request.
	 */
	public static void cancelPendingRequests(Activity activity){ 
		RequestManager.cancelRequests(activity);
	}
	
	public static boolean handleRequestError(Activity activity, Throwable error, DialogInterface.OnClickListener retryButtonClickListener, 
			DialogInterface.OnClickListener cancelButtonClickListener){
		// With no activity there is nowhere to show a dialog, so false is returned. Otherwise the
		// result is whatever showTimeoutDialog returns.
		if(activity!=null)
			return RequestManager.showTimeoutDialog(activity, error, retryButtonClickListener, cancelButtonClickListener);
		else
			return false; 
	}
	
	/**
	 * Fetches live quotes for a list of tickers in one request and returns a map keyed by ticker.
	 * An empty list calls onSuccess with an empty map before the method returns, on the caller's
	 * thread. Otherwise the tickers are joined with commas, so [A, B, C] becomes "A,B,C".
	 */
	public static void fetchRealTimeTickers(ArrayList<String> strArrayTicker , Activity act,
			final ResultCallback<HashMap<String,RealTimeTicker>> callback){ 
		
		final HashMap<String,RealTimeTicker> tickerMap= new HashMap<String,RealTimeTicker>();
		
		if(strArrayTicker.size()==0){
			callback.onSuccess(tickerMap);
			return;
		}
		
		
		String tickers = strArrayTicker.get(0);
		
		for(int z=1;z<strArrayTicker.size();z++){
			tickers+=","+strArrayTicker.get(z);
		}
		
		String url="http://stockapp.example/realtimewithpath/?tickers="+tickers;
		
		RequestManager.getJsonArrayForActivity(url, act, false, new Response.Listener<JSONArray>() {
			@Override
			public void onResponse(JSONArray response) { 
				handleResponse(response);
			}
			
			public void handleResponse(JSONArray response){
				JSONObject item;
				// An unreadable entry is skipped
				boolean exist = false;
				// ticker is declared outside the loop and is only set when an entry has a ticker
				// key. An entry without one keeps the previous entry's ticker, whose key is
				// already in the map, so the entry is not stored. If it is the first entry, ticker
				// is null and it is not stored either.
				String ticker = null;
				for (int i = 0; i < response.length(); i++) {
					RealTimeTicker mag= new RealTimeTicker();
					exist = false;
					try {
						item =  response.getJSONObject(i);
					} catch (JSONException e) {
						Log.e("ERROR_MSG-RestClient","Error parsing results from JSON: "+ e.toString() );
						item = null;
						exist = true;
					}
					if( ! exist ){
						
						// Each field is read in its own try block. A missing or mistyped value
						// becomes null on the model, and the rest of the entry is still read.
						try { mag.setAvg_daily_volume( item.getString("avg_daily_volume"));}catch (JSONException e) { mag.setAvg_daily_volume(null);
						}

						try { mag.setChange(item.getDouble("change"));}catch (JSONException e) { mag.setChange(null); 
						}

						try { mag.setChange_percentage( item.getDouble("change_percentage"));}catch (JSONException e) { mag.setChange_percentage(null);
						}

						try { mag.setDay_high( item.getString("day_high"));}catch (JSONException e) { mag.setDay_high(null);
						}

						try { mag.setDay_low( item.getString("day_low"));}catch (JSONException e) { mag.setDay_low(null); 
						}

						try {  ticker = item.getString("ticker");mag.setTicker(ticker);}catch (JSONException e) { mag.setTicker(null);
						}

						try { mag.setPrice(item.getDouble("price"));}catch (JSONException e) { mag.setPrice(null); 
						}

						try { mag.setTime(item.getString("time"));}catch (JSONException e) { mag.setTime(null); 
						}

						try { mag.setVolume( item.getString("volume"));}catch (JSONException e) { mag.setVolume(null); 
						}

						try { mag.setMarket_cap( item.getString("market_cap"));}catch (JSONException e) { mag.setMarket_cap(null);}

						// The first entry for a ticker is kept, and later duplicates are ignored.
						if(ticker!=null && tickerMap.get(ticker)==null)
							tickerMap.put(ticker, mag);
					}
				} 
				callback.onSuccess(tickerMap);
			} 
		}, buildErrorListener(callback, "getRealTimeTickerList"));
		
	}
	
	/**
	 * Sends a PUT of one item to its own resource_uri. The body joins the item's fields with the
	 * parent portfolio's id, name, net_worth and total_gain. Here analyzePortfolio starts before
	 * onSuccess is called, the opposite of the order in addPortfolioItem.
	 */
	public static void updatePortfolioItem(final Activity activity, final String tag, 
			PortfolioItem portfolioItem, Portfolio p, final ResultCallback<Object> callback) {
		
		JSONObject post=new JSONObject();
		
			try {
				
				post.put("id", portfolioItem.getId());
				post.put("resource_uri", portfolioItem.getResource_uri());
				post.put("portfolio_id", p.getId());
				post.put("entry_price", portfolioItem.getEntry_price());
				post.put("shares", portfolioItem.getShares());
				post.put("security_id", portfolioItem.getSecurity_id());
				
				post.put("net_worth", p.getNet_worth());
				post.put("total_gain", p.getTotal_gain());
				post.put("name", p.getName());
				
			} catch (JSONException e) {
				Log.e(activity.getLocalClassName(), e.getLocalizedMessage());
			}
		
		
		RequestManager.putWithAuth("https", "stockapp.example", portfolioItem.getResource_uri(), null, activity, post, false, UserSession.username, UserSession.password, new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				handleResponse(response);
			}
			public void handleResponse(JSONObject response) {
				
				analyzePortfolio(activity, p.getId());
				
				callback.onSuccess(response);
				
			}
		}, buildErrorListener(callback, "updatePortfolioItem"));
	} 
	
	/**
	 * Reads which push topics a device token is subscribed to. It queries the public instance ID
	 * info endpoint with details=true, and the Authorization entry is handed to getCachedJson
	 * inside a JSONObject.
	 */
	public static void loadFirebaseTopics(Activity activity, String tokenFirebase, String serverKey, final ResultCallback<FirebaseTopics> callback){
		
		String url = "https://iid.googleapis.com/iid/info/" + tokenFirebase + "?details=true";
		
		JSONObject post=new JSONObject();
		try {
			post.put("Authorization", "key=" + serverKey);
			
			RequestManager.getCachedJson(url, activity, post, false, new Response.Listener<JSONObject>() {
				
				@Override
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				
				public void handleResponse(JSONObject response) {
					try {
						JSONObject rel = response.getJSONObject("rel");
						JSONObject topics = rel.getJSONObject("topics");
						
						FirebaseTopics fbt = new FirebaseTopics();
						
						// Each flag is true exactly when its topic name is a key under rel.topics.
						// A reply with no rel or no topics object goes to onFailure.
						fbt.setRecentTransactionAlert(topics.has("RecentTransactionsAlert"));
						fbt.setDailyGainerAlert(topics.has("DailyGainerAlert"));
						fbt.setDailyLoserAlert(topics.has("DailyLoserAlert"));
						fbt.setWeeklyPerformanceAlert(topics.has("WeeklyPerformanceAlert"));
						fbt.setNewsAlert(topics.has("NewsAlert"));
						
						callback.onSuccess(fbt);
						
					} catch (JSONException e) {
						Log.e("ERROR_MSG-RestClient","Error parsing results: "+ e.toString() );
						callback.onFailure(e);
					}
				}
			}, buildErrorListener(callback, "loadFirebaseTopics"));
			
		} catch (JSONException ex) {
			Log.e("ERROR_MSG-RestClient",  ex.getMessage());
			callback.onFailure(ex);
		} 	
		
	}
	
	/**
	 * Checks the email with AppUtils.isValidEmail before sending anything. An invalid address gets
	 * an immediate onFailure and no request is made. A valid one is posted under the given tag.
	 */
	public static void resetPassword(String tag, String email, final ResultCallback<Boolean> callback) {
		
		if(AppUtils.isValidEmail(email)){
			JSONObject postData = new JSONObject();
			try {
				postData.put("email", email);
			} catch (JSONException e) {
				callback.onFailure(e);
				return;
			}
			
			String urlUsed = "https://stockapp.example/api/v1/resetpass/";
			
			Log.d("DEBUG_MSG_REQUEST", "Url: " + urlUsed);
			
			RequestManager.postJsonToTag(urlUsed, tag, postData, false, new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					handleResponse(response);
				}
				public void handleResponse(JSONObject response) {
					try { 
						
						String reset_pass = response.getString("resetpass");
						
						// Only the exact reply value "ok" counts as success. Any other resetpass
						// text becomes the message of the Error passed to onFailure.
						if(reset_pass.equals("ok")){
							callback.onSuccess(true);
						}
						else{
							Error error = new Error(reset_pass);
							
							callback.onFailure(error);
						}
						
					} catch (JSONException ex) {
						Log.e("ERROR_MSG-RestClient","Error parsing results: "+ex.toString());
						callback.onFailure(ex);
					}
				}
			},
			buildErrorListener(callback, "resetPassword")
					);
			
		}else{
			Log.e("ERROR_MSG", "Invalid mail");
			Error error = new Error("com.ralvimex.error_invalid_mail");
			callback.onFailure(error);
		}
		
	}
	
	/**
	 * Makes no request. It calls onSuccess at once, on the caller's thread, with a VersionUpgrade
	 * whose force and recommend flags are both false.
	 */
	public static void checkVersion(String currentVersion, final ResultCallback<VersionUpgrade> callback){
		
		VersionUpgrade u = new VersionUpgrade();
		u.setForceUpgrade(false);
		u.setRecommendUpgrade(false);
		
		callback.onSuccess(u);
		
	}
	
	/**
	 * Makes two requests to the same URL. The first builds the SecurityFund and its FundSecurity
	 * list exactly as fetchSecurityFunds does, and records each fund's position. The second, sent
	 * through getJsonWithLocale with its extra flag set to true, overwrites average and gain for
	 * each fund it finds. Only the second reply triggers onSuccess.
	 */
	public static void fetchSecurityFundsWithTracking(String securityId, Activity activity, final ResultCallback<ArrayList<SecurityFund>> callback) {
		
		// Maps a fund id to its position in the security's fund list
		final HashMap<Integer , Integer> dataIndex = new HashMap<Integer, Integer>();
		
		String url  = "http://stockapp.example/api/v1/securitywithfundsincso/"+ securityId + "/";
		RequestManager.getJson(url,
				activity, false,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						handleResponse(response);
					}
					public void handleResponse(JSONObject response) {
						try {
							Log.d("DEBUG_MSG_REQ", "_____________________");
							Log.d("DEBUG_MSG_REQ", "URL " + url);
							ArrayList<SecurityFund> list = new ArrayList<SecurityFund>();
							JSONObject security = response;
							SecurityFund mag=new SecurityFund();
							mag.setAvg_buy(security.getDouble("avg_buy"));
							mag.setAvg_sell(security.getDouble("avg_sell"));
							mag.setDividend_yield(security.getDouble("dividend_yield"));
							mag.setId(security.getInt("id"));
							mag.setIndustry(security.getInt("industry"));
							mag.setMax_variation_30_days(security.getDouble("max_variation_30_days"));
							mag.setMonthly_performance(security.getDouble("monthly_performance"));
							mag.setName(security.getString("name"));
							mag.setPrevious_close(security.getString("previous_close"));
							mag.setSector(security.getInt("sector"));
							mag.setShares_outstanding(security.getLong("shares_outstanding"));
							mag.setSince_last_reported_performance(security.getDouble("since_last_reported_performance"));
							mag.setTicker(security.getString("ticker"));
							mag.setToday_activity(security.getDouble("today_activity"));
							mag.setWeekly_performance(security.getDouble("weekly_performance"));
							mag.setYearly_performance(security.getDouble("yearly_performance"));
							mag.setYtd_performance(security.getDouble("ytd_performance"));
							mag.setStockExchange(security.getString("stock_exchange"));
							
							ArrayList<FundSecurity> listFundSecurity = new ArrayList<FundSecurity>();
							JSONArray objects = security.getJSONArray("security_funds");
							
							for(int j=0;j<objects.length();j++){
								JSONObject objFund = objects.getJSONObject(j);
								FundSecurity fund=new FundSecurity();

								fund.setAverage(objFund.getDouble("average"));
								fund.setCompany_percentage(objFund.getDouble("company_percentage"));
								fund.setFund_id(objFund.getInt("fund_id"));
								fund.setFund_last_name(objFund.getString("fund_last_name"));
								fund.setFund_manager_name(objFund.getString("fund_manager_name"));
								fund.setFund_networth(objFund.getDouble("fund_networth"));
								fund.setFund_pic(objFund.getString("fund_pic"));
								fund.setFund_url(objFund.getString("fund_url"));
								fund.setGain(objFund.getDouble("gain"));
								fund.setPercentage(objFund.getDouble("percentage"));
								fund.setSecurity_id(objFund.getInt("security_id"));
								fund.setLast_report_id(objFund.getInt("fund_last_report_id"));
								
								fund.setAverage_sell(objFund.getDouble("average_sell"));
								
								listFundSecurity.add(fund);
								
								// If a fund_id appears twice, the later position replaces the
								// earlier one, so the second request updates only that later
								// entry.
								dataIndex.put(fund.getFund_id(), j);
							}
							
							mag.setFund(listFundSecurity);
							list.add(mag); 
							final ArrayList<SecurityFund> fundsList = list;
							
							// Second request updates each fund's average and gain before delivering the list
							RequestManager.getJsonWithLocale(url,
									activity, false,
									new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject response) {
											handleResponse(response);
										}
										public void handleResponse(JSONObject response) {
											
											try {
												JSONArray objects = response.getJSONArray("security_funds");
												for(int j=0;j<objects.length();j++){
													JSONObject objFund = objects.getJSONObject(j);

													final Double average = objFund.getDouble("average");
													final Double gain = objFund.getDouble("gain");
													final Integer fundId = objFund.getInt("fund_id");
													
													// A fund in the second reply that the first reply
													// did not list has no index and is ignored. A fund
													// that is missing from the second reply keeps its
													// first values.
													Integer index = dataIndex.get(fundId);
													if(index != null){
														// Index 0 is the single SecurityFund built by the
														// first request, and the stored position selects its
														// FundSecurity.
														fundsList.get(0).getFund().get(index).setAverage(average);
														fundsList.get(0).getFund().get(index).setGain(gain);
													}
												}
												
												callback.onSuccess(fundsList);	
											} catch (JSONException ex) {
												Log.e("ERROR_MSG-RestClient","securityFunds - Error parsing results: "+ex.toString());
											}
										}
									},
									buildErrorListener(callback, "securityFunds"),
									true
							);
							
						} catch (JSONException ex) {
							Log.e("ERROR_MSG-RestClient","securityFunds - Error parsing results: "+ex.toString());
						}
					}
				},
				buildErrorListener(callback, "securityFunds")
				);
	}
	
}
