package jp.co.weltalin.android.app.navi.lsp.models.entities;

/**
 * A page for the browser screen: its title, and either a URL to load or HTML to show.
 */
public class PageInfoEntity {

    private final String title;
    private final String url;
    private final String html;

    public PageInfoEntity(String title, String url, String html) {
        this.title = title;
        this.url = url;
        this.html = html;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getHtml() {
        return html;
    }
}
