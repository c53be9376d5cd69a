/*
 * Maps a web page and the files it touches to locations inside a per-page sandbox directory under
 * the "wb_cache" folder of the hybrid webapp root that H5URL provides. getSandboxNameByPageURL
 * derives the sandbox name from the page URL and creates the sandbox directory as a side effect.
 * The factory methods combine that name with either an MD5 of a download URL or a caller-supplied
 * relative path, and wrap the result as an absolute path paired with a relative path.
 * getAbsoluteFilePath returns the same kind of location as a plain string. Both caller-path
 * variants pass through isInSandbox, which compares canonical paths so that anything resolving
 * outside the sandbox comes back as null.
 */
package ctrip.android.view.h5.plugin;

import ctrip.android.view.h5.url.H5URL;
import ctrip.foundation.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * H5 文件管理类
 */
public class H5FilePath {
    /**
     * h5缓存文件目录名
     */
    private static final String kWebAppCacheDirName = "wb_cache";

    /**
     * 所有沙盒的总目录名
     */
    public static final String webappWorkDirName = "ctripwebapp";
    /**
     * Full filesystem path of the file, built under the webapp root.
     */
    private String absoluteFilePath;
    /**
     * Path as the page sees it, which may begin with ".." or be the caller's own relative path.
     */
    private String relativeWebappPath;

    public H5FilePath(String aPath, String rPath) {
        this.absoluteFilePath = aPath;
        this.relativeWebappPath = rPath;

        // No separator is inserted between the root path and "wb_cache", so the root string
        // supplies its own trailing separator here and in every path built below; the mkdirs
        // result is ignored.
        String tmpPath = kWebAppCacheDirName + File.separator;
        String cacheDirPath = H5URL.getHybridWebappAbsolutePath() + tmpPath;
        File dir = new File(cacheDirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Does nothing for a null or empty name, so no stray directory is made directly under
     * wb_cache.
     */
    private static void makeSandboxDirIfNeed(String sandboxName) {
        if (!StringUtil.emptyOrNull(sandboxName)) {
            String tmpPath = kWebAppCacheDirName + File.separator + sandboxName + File.separator;
            String absulotePath = H5URL.getHybridWebappAbsolutePath() + tmpPath;
            File file = new File(absulotePath);
            if (file != null && !file.exists()) {
                file.mkdirs();
            }
        }
    }

    public static String getSandboxNameByPageURL(String currentPageUrl) {
        if (StringUtil.emptyOrNull(currentPageUrl)) {
            return null;
        }

        String baseWebappPath = H5URL.getHybridWebappAbsolutePath();
        String sandboxName = "";
        if (currentPageUrl.contains(baseWebappPath)) {
            int position = currentPageUrl.indexOf(baseWebappPath);
            String temp = currentPageUrl.substring(position + baseWebappPath.length());
            if (temp.contains("/")) {
                temp = temp.substring(0, temp.indexOf("/"));
            }
            sandboxName = temp;
        } else {
            URI uri = URI.create(currentPageUrl);
            if (uri != null) {
                sandboxName = uri.getHost();
            }
        }
        // Creates wb_cache/<sandbox>/ if missing, so callers can write into it right away.
        makeSandboxDirIfNeed(sandboxName);
        return sandboxName;
    }

    /**
     * 根据页面url、准备下载的资源文件url、文件缓存后缀，获取文件本地存储路径
     */
    public static H5FilePath getFilePathWithCurrentPage(String currentPageUrl, String downloadUrl, String suffix) {
        if (!StringUtil.emptyOrNull(currentPageUrl) && !StringUtil.emptyOrNull(downloadUrl)) {
            String sandboxName = getSandboxNameByPageURL(currentPageUrl);
            if (sandboxName != null) {
                // Naming the file by the MD5 of its download URL makes repeat downloads of the
                // same URL land on the same file; a non-empty suffix is added after a dot.
                String md5Name = StringUtil.getMD5(downloadUrl.getBytes());
                String extension = StringUtil.emptyOrNull(suffix) ? "" : "." + suffix;
                String tmpPath = kWebAppCacheDirName + File.separator + sandboxName + File.separator + md5Name + extension;
                String absulotePath = H5URL.getHybridWebappAbsolutePath() + tmpPath;

                // The relative form climbs one level from the page, e.g.
                // "../wb_cache/hotel/<md5>.png".
                String relativePath = ".." + File.separator + tmpPath;
                return new H5FilePath(absulotePath, relativePath);
            }
        }
        return null;
    }

    /**
     * 准备写入文件的目标文件的绝对路径
     */
    public static H5FilePath getFilePathWithCurrentPage(String currentPageUrl, String relativePath) {
        if (!StringUtil.emptyOrNull(currentPageUrl) && !StringUtil.emptyOrNull(relativePath)) {
            String sandboxName = getSandboxNameByPageURL(currentPageUrl);
            // Only paths that mention wb_cache are accepted; the text after the first
            // wb_cache.length() characters must start with the sandbox name.
            boolean isContain = relativePath.contains(kWebAppCacheDirName);
            if (isContain) {
                String inSandboxName = relativePath.substring(kWebAppCacheDirName.length());
                if (inSandboxName.startsWith(sandboxName)) {
                    String baseWebappPath = H5URL.getHybridWebappAbsolutePath();
                    if (relativePath.startsWith(File.separator)) {
                        relativePath = relativePath.substring(1);
                    }
                    String absPath = baseWebappPath + kWebAppCacheDirName + File.separator + sandboxName + File.separator + relativePath;
                    // Rejects paths that canonicalize outside the sandbox, such as ones containing
                    // "..".
                    if (!isInSandbox(baseWebappPath, sandboxName, absPath)) {
                        return null;
                    }
                    return new H5FilePath(absPath, relativePath);
                }
            }
        }
        return null;
    }

    public static String getAbsoluteFilePath(String currentPageUrl, String fileName, String relativeFilePath) {
        if (StringUtil.emptyOrNull(currentPageUrl) || (StringUtil.emptyOrNull(fileName) && StringUtil.emptyOrNull(relativeFilePath))) {
            return null;
        }

        //根目录
        String baseWebappPath = H5URL.getHybridWebappAbsolutePath();
        //所在沙盒
        String sandBoxName = getSandboxNameByPageURL(currentPageUrl);

        String absolutePath = null;
        // If the relative path mentions the sandbox, everything after its first occurrence is kept
        // and re-rooted: sandbox "hotel" with "../wb_cache/hotel/a/b.txt" gives "/a/b.txt", hence
        // root + "wb_cache/hotel/a/b.txt". Otherwise fileName is placed directly in the sandbox.
        if (relativeFilePath != null && relativeFilePath.contains(sandBoxName)) {
            absolutePath = relativeFilePath.substring(relativeFilePath.indexOf(sandBoxName) + sandBoxName.length());
            absolutePath = baseWebappPath + kWebAppCacheDirName + File.separator + sandBoxName + absolutePath;
        } else {
            absolutePath = baseWebappPath + kWebAppCacheDirName + File.separator + sandBoxName + File.separator + fileName;
        }

        if (!isInSandbox(baseWebappPath, sandBoxName, absolutePath)) {
            return null;
        }
        return absolutePath;
    }

    /**
     * The sandbox directory must lie strictly below wb_cache, which rules out names like ".." or
     * an empty name that resolve to wb_cache itself or above. The target must equal the sandbox
     * directory or sit beneath it. Adding the separator before each prefix check stops "hotel2"
     * from matching "hotel", and an IOException counts as outside.
     */
    private static boolean isInSandbox(String baseWebappPath, String sandboxName, String path) {
        try {
            String cacheDir = new File(baseWebappPath + kWebAppCacheDirName).getCanonicalPath();
            String sandboxDir = new File(baseWebappPath + kWebAppCacheDirName + File.separator + sandboxName).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            if (!sandboxDir.startsWith(cacheDir + File.separator)) {
                return false;
            }
            return target.equals(sandboxDir) || target.startsWith(sandboxDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public static String getRelativeFilePath(String pageUrl) {
        if (StringUtil.emptyOrNull(pageUrl)) {
            return null;
        }
        String relativeURLString = pageUrl;
        String flagString = "";
        if (pageUrl.startsWith("file")) {
            flagString = webappWorkDirName;
        } else {
            try {
                URI urid = new URI(pageUrl);
                flagString = urid.getHost();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        if (!StringUtil.emptyOrNull(flagString)) {
            int index = relativeURLString.indexOf(flagString);
            if (index > 0) {
                relativeURLString = relativeURLString.substring(index);
            }
        }
        return relativeURLString;
    }

    public String getAbsoluteFilePath() {
        return absoluteFilePath;
    }

    public String getRelativeWebappPath() {
        return relativeWebappPath;
    }
}
