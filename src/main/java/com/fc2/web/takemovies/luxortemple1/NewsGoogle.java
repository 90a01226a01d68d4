package com.fc2.web.takemovies.luxortemple1;

/**
 * グーグルニュース: Google News (Japan).
 */
public class NewsGoogle extends NewsPage {

	@Override
	String url() {
		// NewsPage loads this on create; the tests expect news.google. in it.
		return "https://news.google.co.jp/";
	}

}
