/*
 * Search field that builds an SQL query once at least three characters are typed. The query counts
 * matching products per catalog and goes to the shared ResultSearch list. Each WHERE fragment is
 * also stored in appNorritor.genQuery, where ToolSortParam reads fragments back. Words stripped of
 * punctuation form AND and OR groups, and three or more digits add a p.s_cod match. It needs an
 * Activity_Main context, whose resultSearch and resultView are fetched on first use.
 */
package net.norritor.DronApp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;

import net.norritor.DronApp.Cipher.xEcr;
import net.norritor.DronApp.TrackedAnalytics.GoogleAnalytics;

public class SearchProduct extends EditText implements View.OnFocusChangeListener {

	static final boolean LOG = false;
	xEcr xor = new xEcr();

	AppNorritor appNorritor;
	private Activity_Main activity_main;
	private ResultSearch result_search;
	private CustomSlidingDrawer customSlidingDrawer;
	private ResultView resultView;

	Context context;

	private String query;
	/**
	 * Holds each fragment briefly so it can be appended to query and passed to setPARAM in one
	 * step.
	 */
	private String WHERE_QUERY;

	// konstructor
	public SearchProduct(Context context) {
		super(context);
		this.context = context;
		// Both casts require the context to be an Activity_Main whose application object is an
		// AppNorritor.
		appNorritor = ((AppNorritor) ((Activity) this.getContext())
				.getApplication());
		activity_main = (Activity_Main) this.getContext();

		SetListens();

	}

	public SearchProduct(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		appNorritor = ((AppNorritor) ((Activity) this.getContext())
				.getApplication());
		activity_main = (Activity_Main) this.getContext();

		SetListens();
	}

	public SearchProduct(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		appNorritor = ((AppNorritor) ((Activity) this.getContext())
				.getApplication());
		activity_main = (Activity_Main) this.getContext();

		SetListens();
	}

	private void SetListens() {
		this.setOnFocusChangeListener(this);
	}

	protected void onTextChanged(CharSequence text, int start, int before,
			int after) {

		super.onTextChanged(text, start, before, after);

		// Texts longer than ten characters send an analytics event carrying the full text, whether
		// or not a search follows.
		if (text.length() > 10) {
			GoogleAnalytics googleAnal = new GoogleAnalytics();
			googleAnal
					.TrackerData(context,
							"события в главном меню",
							"поиск через строку",
							"" + text);

		}

		if (text.length() >= 3) {

			// Runs before any setPARAM below, so the fragments set for this text are the ones left
			// in genQuery.
			appNorritor.genQuery.ClearQuerys();
			IdenfView();

			resultView.setVisibility(VISIBLE);
			resultView._V_WAIT();

			String OR = "";
			String AND = "";
			ArrayList<String> mas_new = new ArrayList();

			// Runs only when the text holds a non-digit. Example: "milk, white" gives AND = " (
			// p.`name` LIKE '%milk%' AND  p.`name` LIKE '%white%') " and the same with OR; a
			// single word leaves both strings empty.
			if (text.toString().replaceAll("\\d", "").length() > 0) {

				// Quotes, commas, dots, semicolons, colons, brackets, plus, minus and exclamation
				// marks are removed, then the text is split on single spaces; empty pieces from
				// repeated spaces are skipped in the loop.
				String[] mas = text.toString().replace("\"", "")
						.replace("'", "").replaceAll("\\,", "")
						.replaceAll("\\.", "").replaceAll("\\;", "")
						.replaceAll("\\:", "").replaceAll("\\(", "")
						.replaceAll("\\)", "").replaceAll("\\+", "")
						.replaceAll("\\-", "").replaceAll("\\!", "").split(" ");
				for (int i = 0; i < mas.length; i++) {
					if (mas[i].length() > 0) {
						mas_new.add(mas[i]);
					}
				}
				if (mas_new.size() > 1) {
					for (int i = 0; i < mas_new.size(); i++) {
						Log.d("gen mas", mas_new.get(i));
						if (AND.length() == 0) {
							AND += " (";
						} else {
							AND += " AND ";
						}
						AND += " p.`name` LIKE '%" + mas_new.get(i) + "%'";

						if (OR.length() == 0) {
							OR += " (";
						} else {
							OR += " OR ";
						}
						OR += " p.`name` LIKE '%" + mas_new.get(i) + "%'";
					}
					AND += ") ";
					OR += ") ";
				}

			}

			// Any earlier search task is cancelled without interrupting it before the new query is
			// submitted.
			if (result_search.myTask != null) {
				result_search.myTask.cancel(false);
			}

			String FIELDS = "SELECT c.name name, c.cod cod, COUNT( c.cod ) cnt ";
			query = FIELDS
					+ "  FROM  `products` p,  `gm_catalogs` c  WHERE ";
			if (text.toString().replaceAll("\\d", "").length() > 0) {

				// The opening bracket is added only when an OR follows, so the alternatives stay
				// grouped ahead of the catalog join condition.
				if (mas_new.size() > 1
						|| text.toString().replaceAll("\\D", "").length() >= 3) {
					query += " (";
				}

				// single quotes are doubled so the typed text stays inside the SQL literal
				query += WHERE_QUERY = " p.name LIKE '%" + text.toString().replace("'", "''") + "%' ";
				// Slot 0 holds the whole-text match, slot 1 the OR group, slot 2 the AND group and
				// slot 3 the code match.
				appNorritor.genQuery.setPARAM(appNorritor.genQuery.TEXT, 0, WHERE_QUERY);

				// Only the OR group joins this query; the AND group is only stored in slot 2.
				if (mas_new.size() > 1) {

					WHERE_QUERY = AND;
					appNorritor.genQuery.setPARAM(appNorritor.genQuery.TEXT, 2, WHERE_QUERY);
					query += " OR ";
					query += WHERE_QUERY = OR;
					appNorritor.genQuery.setPARAM(appNorritor.genQuery.TEXT, 1, WHERE_QUERY);
				}
			}

			// Example: "abc 12345" keeps digits 12345, so a p.s_cod match on xor.xor_t("12345", 0)
			// is ORed after the name matches.
			if (text.toString().replaceAll("\\D", "").length() >= 3) {

				if (text.toString().replaceAll("\\d", "").length() > 0) {
					query += " OR ";
				}
				query += WHERE_QUERY = " p.s_cod LIKE '%"
						+ xor.xor_t(text.toString().replaceAll("\\D", ""), 0)
						+ "%' ";
				appNorritor.genQuery.setPARAM(appNorritor.genQuery.TEXT, 3, WHERE_QUERY);

			}
			// Closes the bracket opened above: && binds tighter than ||, so this holds for several
			// words, or for three digits mixed with letters. Pure digits such as "12345" open no
			// bracket and close none.
			if (mas_new.size() > 1
					|| text.toString().replaceAll("\\D", "").length() >= 3
					&& text.toString().replaceAll("\\d", "").length() > 0)
				query += ") ";

			// Joins products to catalogs by arithmetic on p.catalog; ToolSortParam uses the same
			// constants to read the catalog back.
			query += " AND c.cod*100 = (p.`catalog`/14)-384951 ";
			// Each result row is one catalog with its product count, highest count first.
			query += " GROUP BY c.cod ORDER BY cnt DESC";

			result_search.SetData(true, query, 0);
		} else {
			// Below three characters the view is hidden only when text got shorter, e.g. "abc" to
			// "ab"; typing up to two characters changes nothing.
			if (after < before) {
				IdenfView();

				if (result_search.myTask != null) {
					result_search.myTask.cancel(false);

				}
				resultView.setVisibility(INVISIBLE);
			}
		}
	}

	private void IdenfView() {
		if (result_search == null) {
			result_search = activity_main.resultSearch;
		}
		if (customSlidingDrawer == null) {
			customSlidingDrawer = activity_main.customSlidingDrawer;
		}
		if (resultView == null) {
			resultView = activity_main.resultView;
		}
	}

	/**
	 * setText("") already fires onTextChanged, which hides the view if text shrank; the explicit
	 * cancel and hide also cover a field that was already empty.
	 */
	public void ClearEditText() {
		this.setText("");
		IdenfView();

		if (result_search.myTask != null) {
			result_search.myTask.cancel(false);
		}
		resultView.setVisibility(INVISIBLE);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// Focus only asks for the soft keyboard; losing focus does not hide it.
		if (hasFocus) {
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
		}
	}

}
