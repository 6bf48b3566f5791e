/*
 * Lists the states a download task passes through and sorts them with three overridable checks:
 * isEnd, isDownloaded and isFail. The worker's retry loop stops on isDownloaded or isFail, and
 * loops again on FAIL_WAIT_TRY while retries remain.
 */
package com.gartano.downloader.core;

/**
 * 下载状态
 */
public enum DownloadStaus {
    //准备中
    PREPARE {
        @Override
        public boolean isEnd() {
            return false;
        }
    },
    //正在下载
    DOWNLOADING {
        @Override
        public boolean isEnd() {
            return false;
        }
    },
    //下载完成
    DOWNLOADED {
        @Override
        public boolean isDownloaded() {
            return true;
        }
    },
    //继续使用老文件
    DOWNLOADED_OLDFILE {
        @Override
        public boolean isDownloaded() {
            return true;
        }


    },
    //下载失败,等待可重试
    FAIL_WAIT_TRY {
        // This is the only failure state that lets the worker run another attempt, and isFail
        // stays false for it.
        @Override
        public boolean isEnd() {
            return false;
        }
    },
    //下载失败
    FAIL {
        @Override
        public boolean isFail() {
            return true;
        }
    },
    //手动停止下载
    FAIL_USER_STOP {
        @Override
        public boolean isFail() {
            return true;
        }
    },
    /**
     * Set when removal is requested. Unlike a stop, the worker then also calls deleteFiles on the
     * task.
     */
    FAIL_USER_REMOVE{
        @Override
        public boolean isFail() {
            return true;
        }
    },
    //未知
    UNKOWN {
        @Override
        public boolean isEnd() {
            return true;
        }
        @Override
        public boolean isFail() {
            return true;
        }
    };

    /**
     * 判断该任务是否已停止，不可继续执行
     */
    public boolean isEnd(){
        // The default is true, and only PREPARE, DOWNLOADING and FAIL_WAIT_TRY override it with
        // false.
        return true;
    }
    /**
     *是否下载成功了
     */
    public boolean isDownloaded() {
        return false;
    }

    /**
     * 是否下载失败了
     */
    public boolean isFail() {
        return false;
    }

    /**
     * Narrower than isEnd: FAIL_USER_STOP, FAIL_USER_REMOVE and UNKOWN return false here, and so
     * does null.
     */
    public static boolean isEndTask(DownloadStaus staus) {
        //下载完成
        if (staus == DownloadStaus.DOWNLOADED) {
            return true;
        }
        //下载过
        if (staus == DownloadStaus.DOWNLOADED_OLDFILE) {
            return true;
        }
        //下载失败(不可重试)
        if (staus == DownloadStaus.FAIL) {
            return true;
        }

        return false;
    }
}
