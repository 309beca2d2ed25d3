package com.beltato.supersdk.utils.download;

// TODO(update flow)
public class DownloadInfo {
}
