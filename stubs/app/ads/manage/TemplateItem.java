// Stand-in for the ad network SDK: one promoted app (the one TemplateItem of the app).
package app.ads.manage;

public class TemplateItem {
    public String name;
    public String icon;
    public String packageName;
}
