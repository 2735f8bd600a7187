/*
 * Keeps every package as a PofInfo inside one ArrayList stored under a single KVStorage key, and
 * creates a package directory under the app's files dir. Each write method follows the same steps:
 * read the whole list, change it in memory, then put the whole list back under the same key.
 * Lookups by name scan in list order and act on the first match only. The single instance is built
 * lazily with double-checked locking; the volatile field lets other threads see it only once it is
 * fully built.
 */
package com.dordario.doutu.pof;

import android.text.TextUtils;
import android.util.Log;

import cn.leancloud.LCObject;

import com.dordario.doutu.MyApplication;
import com.dordario.doutu.infra.storage.KVStorage;
import com.dordario.doutu.infra.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频包管理类，保存音频包信息
 */
public class PofManager implements IPofManager {
    private static final String TAG = "PofManager";

    /**
     * Every read and write here uses this key; it is a public non-final field, so changing it
     * points all later calls at a different stored list.
     */
    public String STORE_KEY_PACKAGE_INFOS = "package";

    private static volatile PofManager instance = null;

    private String packageDir;

    /**
     * Runs once, on the first getInstance call; it needs the application context to be ready,
     * because the directory path comes from its files dir.
     */
    private PofManager() {
        packageDir = MyApplication.getContext().getFilesDir().getAbsolutePath() + File.separator
                + "newbee/VoiceChange/package";

        FileUtil.createDir(packageDir);
    }

    public static PofManager getInstance() {
        if (instance == null) {
            synchronized (PofManager.class) {
                if (instance == null) {
                    instance = new PofManager();
                }
            }
        }
        return instance;
    }


    @Override
    public void syncPackageFiles() {

    }

    @Override
    public int savePackageFile(PofInfo fileInfo) {
        // A missing or empty stored list is replaced by a new one; in both cases the entry is
        // added at the end, and an existing package with the same name is not checked for.
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            list.add(fileInfo);
        } else {
            list = new ArrayList<PofInfo>();
            list.add(fileInfo);
        }
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
        Log.d(TAG, "save voice file success, info:" + fileInfo);
        return 0;
    }

    @Override
    public int updatePackageFile(String packageName, List<LCObject> voiceInfoList) {
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        // Only the first package whose name matches gets the new entries. packageName must not be
        // null.
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PofInfo pofInfo = list.get(i);
                if (packageName.equals(pofInfo.name)) {
                    // a package kept without a voice list gets one before the voices are added
                    if (pofInfo.packageInfoList == null) {
                        pofInfo.packageInfoList = new ArrayList<>();
                    }
                    pofInfo.packageInfoList.addAll(voiceInfoList);
                    KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
                    return 0;
                }
            }
        }
        // Reached when no name matches: the list is written back unchanged and 0 is still
        // returned, so the return value does not tell a miss from a hit.
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
        return 0;
    }

    @Override
    public int updatePackageName(String oldName, String newName) {
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PofInfo pofInfo = list.get(i);
                // oldName must not be null. Only the first match is renamed, and newName is not
                // compared with the names already stored.
                if (oldName.equals(pofInfo.name)) {
                    pofInfo.name=newName;
                    KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
                    return 0;
                }
            }
        }
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
        return 0;
    }

    @Override
    public int deletaPackageFile(String packageName, int voiceIndex) {
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                PofInfo pofInfo = list.get(i);
                if (packageName.equals(pofInfo.name)) {
                    // voiceIndex counts within the matched package's own list. remove(int) shifts
                    // later entries down, so after removing index 2 of five entries, the old index
                    // 3 becomes 2.
                    pofInfo.packageInfoList.remove(voiceIndex);
                    KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
                    return 0;
                }
            }
        }
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
        return 0;
    }

    @Override
    public List<PofInfo> getPackageFileList() {
        // May return null when nothing has been saved yet; no empty-list default is applied here.
        return KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
    }

    /**
     * 判断某名字的音频包是否存在
     *
     * @param voiceName 音频包名字
     * @return true存在，否则不存在
     */
    @Override
    public boolean isFileExist(String voiceName) {
        // Null and empty names both return false before storage is read.
        if (TextUtils.isEmpty(voiceName)) {
            Log.d(TAG, "check file failed, param is empty. voiceName:" + voiceName);
            return false;
        }
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        if (size == 0) {
            Log.d(TAG, "check file failed, list is empty. voiceName:" + voiceName);
            return false;
        }
        for (int i = 0; i < size; i++) {
            PofInfo pofInfo = list.get(i);
            if (voiceName.equals(pofInfo.name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void deletePackageFile(int index) {
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        if (size == 0) {
            Log.d(TAG, "delete voice file failed, list is empty. index:" + index);
            return;
        }
        // An out-of-range index is logged and ignored, and nothing is written back in that case.
        if (index < 0 || index >= size) {
            Log.d(TAG, "delete voice file failed, param is empty. index:" + index);
            return;
        }
        list.remove(index);
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
    }

    @Override
    public void deletePackageFile(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            Log.d(TAG, "delete voice file failed, param is empty. voiceName:" + packageName);
            return;
        }
        ArrayList<PofInfo> list = KVStorage.get(STORE_KEY_PACKAGE_INFOS, null);
        int size = list == null ? 0 : list.size();
        if (size == 0) {
            Log.d(TAG, "delete voice file failed, list is empty. voiceName:" + packageName);
            return;
        }
        for (int i = 0; i < size; i++) {
            PofInfo pofInfo = list.get(i);
            if (packageName.equals(pofInfo.name)) {
                // The loop stops right after removing, so it never walks the shortened list with
                // the old size. Only the first package with this name is removed, and the list is
                // written back even when none matched.
                list.remove(pofInfo);
                break;
            }
        }
        KVStorage.put(STORE_KEY_PACKAGE_INFOS, list);
    }

    @Override
    public String getPackageDir() {
        return packageDir;
    }


}
