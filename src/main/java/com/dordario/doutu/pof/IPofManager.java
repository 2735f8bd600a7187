package com.dordario.doutu.pof;

import cn.leancloud.LCObject;

import java.util.List;

/**
 * Contract for the stored list of audio packages, which are looked up by name or by position.
 * Methods that return an int report 0 on success.
 */
public interface IPofManager {
    /**
     * 同步音频包文件
     */
    void syncPackageFiles();

    /**
     * 判断文件是否存在
     *
     * @param packageName 音频包名字
     * @return true文件存在，否则不存在
     */
    boolean isFileExist(String packageName);

    /**
     * 保存音频包文件
     *
     * @param fileInfo 音频包信息
     * @return 0:成功
     */
    int savePackageFile(PofInfo fileInfo);

    /**
     * 更新PackageFile
     *
     * @param packageName   音频包名字
     * @param voiceInfoList 准备追加的音频包文件
     * @return 0:成功
     */
    int updatePackageFile(String packageName, List<LCObject> voiceInfoList);

    /**
     * 修改音频包名字
     *
     * @param oldName 原名字
     * @param newName 新名字
     * @return 0:成功
     */
    int updatePackageName(String oldName, String newName);

    /**
     * 删除音频包中的一个文件
     *
     * @param packageName 音频包名字
     * @param voiceIndex  要删除的文件下标
     * @return 0:成功
     */
    int deletaPackageFile(String packageName, int voiceIndex);

    /**
     * 获取PackageFileList
     *
     * @return PackageFileList文件
     */
    List<PofInfo> getPackageFileList();

    /**
     * 按下标删除音频包
     *
     * @param index 音频包下标
     */
    void deletePackageFile(int index);

    /**
     * 按名字删除音频包
     *
     * @param packageName 音频包名字
     */
    void deletePackageFile(String packageName);

    /**
     * Directory under which package files are kept.
     */
    String getPackageDir();
}
