/*
 * Plain holder for the ad's tracking URL lists, one per event kind. Each list stays null until its
 * setter is called, so readers must allow for null as well as for empty lists.
 */
package com.core.model;

import java.util.List;

/**
 * 广告跟踪地址：展示、点击、下载完成、安装
 */
public class AdTrack {

    private List<String> imp;
    private List<String> click;
    private List<String> download;
    private List<String> action;

    public List<String> getImp() {
        return imp;
    }

    public void setImp(List<String> imp) {
        this.imp = imp;
    }

    public List<String> getClick() {
        return click;
    }

    public void setClick(List<String> click) {
        this.click = click;
    }

    public List<String> getDownload() {
        return download;
    }

    public void setDownload(List<String> download) {
        this.download = download;
    }

    public List<String> getAction() {
        return action;
    }

    public void setAction(List<String> action) {
        this.action = action;
    }
}
