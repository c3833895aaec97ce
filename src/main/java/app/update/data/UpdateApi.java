package app.update.data;

import app.mvp.MvpModel;

import d.a.m;

import java.io.File;

import org.json.JSONObject;

public interface UpdateApi extends MvpModel {

    m<JSONObject> fetchVersionInfo();

    m<File> downloadApk(String url, String dir, String fileName);
}
