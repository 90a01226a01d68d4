/*
 * Supplies NewsPage with the top-page address its WebView opens at start.
 */
package com.fc2.web.takemovies.luxortemple1;

/**
 * 日経BPニュース: Nikkei BP.
 */
public class NewsNikkei extends NewsPage {

	@Override
	String url() {
		return "https://www.nikkeibp.co.jp/";
	}

}
