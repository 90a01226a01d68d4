/*
 * Gives NewsPage the site address that its WebView loads on creation.
 */
package com.fc2.web.takemovies.luxortemple1;

/**
 * ライブドアニュース: livedoor News.
 */
public class NewsLivedoor extends NewsPage {

	@Override
	String url() {
		return "https://news.livedoor.com/";
	}

}
