package com.fc2.web.takemovies.luxortemple1;

/**
 * ヤフーニュース: Yahoo! News (Japan).
 */
public class NewsYahoo extends NewsPage {

	@Override
	String url() {
		// NewsPage loads this on create; the tests expect news.yahoo. in it.
		return "https://news.yahoo.co.jp/";
	}

}
