/*
 * Supplies a JSON table of regions for a build flavor, keyed by region code, where each entry
 * carries regionCode, regionName, an isOnline flag of "Y" or "N" and a config object with url and
 * recordUrl. Four tables are compiled in, one per flavor, and getLocalDataByFlavor picks among
 * them. getDataByFlavor prefers a copy kept in DataStorageUtils under a per-flavor key and falls
 * back to the compiled table when nothing non-empty is stored. getNetDataByFlavor refreshes that
 * copy by requesting a table over HTTP and storing it once the reply passes its checks, so reads
 * made before that asynchronous request completes still see the previous copy or the compiled
 * table.
 */
package cn.gov.velsatia.gt4.bundle.middleware.api.location

import cn.gov.velsatia.gt4.bundle.datastorage.api.DataStorageUtils
import cn.gov.velsatia.gt4.bundle.net.api.GTHttp
import cn.gov.velsatia.gt4.bundle.net.api.covert.StringParser
import cn.gov.velsatia.gt4.bundle.net.api.rx.ioToMain
import cn.gov.velsatia.gt4.bundle.utils.api.LogUtil
import org.json.JSONObject

/**
 * The object keeps no mutable fields of its own; what changes between calls lives in
 * DataStorageUtils under the key "LocationInfoDisk_" followed by the flavor string, which the read
 * in getDataByFlavor and the write in getNetDataByFlavor both build. The two must build the key
 * the same way, so changing the prefix in only one place makes reads miss the downloaded table.
 * The compiled tables share one layout and vary in which entries are marked "Y" and in the
 * addresses inside their config objects.
 */
object LocationInfoData {

    // 预上线环境数据
    const val PreData = "{\"1100\":{\"regionCode\":\"1100\",\"regionName\":\"北京市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1200\":{\"regionCode\":\"1200\",\"regionName\":\"天津市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1300\":{\"regionCode\":\"1300\",\"regionName\":\"河北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1400\":{\"regionCode\":\"1400\",\"regionName\":\"山西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1500\":{\"regionCode\":\"1500\",\"regionName\":\"内蒙古自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2100\":{\"regionCode\":\"2100\",\"regionName\":\"辽宁省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2102\":{\"regionCode\":\"2102\",\"regionName\":\"大连市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2200\":{\"regionCode\":\"2200\",\"regionName\":\"吉林省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2300\":{\"regionCode\":\"2300\",\"regionName\":\"黑龙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3100\":{\"regionCode\":\"3100\",\"regionName\":\"上海市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3200\":{\"regionCode\":\"3200\",\"regionName\":\"江苏省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3300\":{\"regionCode\":\"3300\",\"regionName\":\"浙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3302\":{\"regionCode\":\"3302\",\"regionName\":\"宁波市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3400\":{\"regionCode\":\"3400\",\"regionName\":\"安徽省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3500\":{\"regionCode\":\"3500\",\"regionName\":\"福建省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3502\":{\"regionCode\":\"3502\",\"regionName\":\"厦门市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3600\":{\"regionCode\":\"3600\",\"regionName\":\"江西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3700\":{\"regionCode\":\"3700\",\"regionName\":\"山东省\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax99.shandong.chinatax.gov.cn:5100\",\"recordUrl\":\"https://etax-xwcj99.shandong.chinatax.gov.cn:5100\"}},\"3702\":{\"regionCode\":\"3702\",\"regionName\":\"青岛市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4100\":{\"regionCode\":\"4100\",\"regionName\":\"河南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4200\":{\"regionCode\":\"4200\",\"regionName\":\"湖北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4300\":{\"regionCode\":\"4300\",\"regionName\":\"湖南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4400\":{\"regionCode\":\"4400\",\"regionName\":\"广东省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4403\":{\"regionCode\":\"4403\",\"regionName\":\"深圳市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4500\":{\"regionCode\":\"4500\",\"regionName\":\"广西壮族自治区\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax99.guangxi.chinatax.gov.cn:5100\",\"recordUrl\":\"https://etax-xwcj99.guangxi.chinatax.gov.cn:5100\"}},\"4600\":{\"regionCode\":\"4600\",\"regionName\":\"海南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5000\":{\"regionCode\":\"5000\",\"regionName\":\"重庆市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5100\":{\"regionCode\":\"5100\",\"regionName\":\"四川省\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax99.sichuan.chinatax.gov.cn:5100\",\"recordUrl\":\"https://etax-xwcj.sichuan.chinatax.gov.cn:5100\"}},\"5200\":{\"regionCode\":\"5200\",\"regionName\":\"贵州省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5300\":{\"regionCode\":\"5300\",\"regionName\":\"云南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5400\":{\"regionCode\":\"5400\",\"regionName\":\"西藏自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6100\":{\"regionCode\":\"6100\",\"regionName\":\"陕西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6200\":{\"regionCode\":\"6200\",\"regionName\":\"甘肃省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6300\":{\"regionCode\":\"6300\",\"regionName\":\"青海省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6400\":{\"regionCode\":\"6400\",\"regionName\":\"宁夏回族自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6500\":{\"regionCode\":\"6500\",\"regionName\":\"新疆维吾尔自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}}}"

    // 生产环境数据
    const val ProdData = "{\"1100\":{\"regionCode\":\"1100\",\"regionName\":\"北京市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1200\":{\"regionCode\":\"1200\",\"regionName\":\"天津市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1300\":{\"regionCode\":\"1300\",\"regionName\":\"河北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1400\":{\"regionCode\":\"1400\",\"regionName\":\"山西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1500\":{\"regionCode\":\"1500\",\"regionName\":\"内蒙古自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2100\":{\"regionCode\":\"2100\",\"regionName\":\"辽宁省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2102\":{\"regionCode\":\"2102\",\"regionName\":\"大连市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2200\":{\"regionCode\":\"2200\",\"regionName\":\"吉林省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2300\":{\"regionCode\":\"2300\",\"regionName\":\"黑龙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3100\":{\"regionCode\":\"3100\",\"regionName\":\"上海市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3200\":{\"regionCode\":\"3200\",\"regionName\":\"江苏省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3300\":{\"regionCode\":\"3300\",\"regionName\":\"浙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3302\":{\"regionCode\":\"3302\",\"regionName\":\"宁波市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3400\":{\"regionCode\":\"3400\",\"regionName\":\"安徽省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3500\":{\"regionCode\":\"3500\",\"regionName\":\"福建省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3502\":{\"regionCode\":\"3502\",\"regionName\":\"厦门市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3600\":{\"regionCode\":\"3600\",\"regionName\":\"江西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3700\":{\"regionCode\":\"3700\",\"regionName\":\"山东省\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax.shandong.chinatax.gov.cn\",\"recordUrl\":\"https://etax-xwcj.shandong.chinatax.gov.cn:8443\"}},\"3702\":{\"regionCode\":\"3702\",\"regionName\":\"青岛市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4100\":{\"regionCode\":\"4100\",\"regionName\":\"河南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4200\":{\"regionCode\":\"4200\",\"regionName\":\"湖北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4300\":{\"regionCode\":\"4300\",\"regionName\":\"湖南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4400\":{\"regionCode\":\"4400\",\"regionName\":\"广东省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4403\":{\"regionCode\":\"4403\",\"regionName\":\"深圳市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4500\":{\"regionCode\":\"4500\",\"regionName\":\"广西壮族自治区\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax.guangxi.chinatax.gov.cn\",\"recordUrl\":\"https://etax-xwcj.guangxi.chinatax.gov.cn:8443\"}},\"4600\":{\"regionCode\":\"4600\",\"regionName\":\"海南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5000\":{\"regionCode\":\"5000\",\"regionName\":\"重庆市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5100\":{\"regionCode\":\"5100\",\"regionName\":\"四川省\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax.sichuan.chinatax.gov.cn\",\"recordUrl\":\"https://etax-xwcj.sichuan.chinatax.gov.cn\"}},\"5200\":{\"regionCode\":\"5200\",\"regionName\":\"贵州省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5300\":{\"regionCode\":\"5300\",\"regionName\":\"云南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5400\":{\"regionCode\":\"5400\",\"regionName\":\"西藏自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6100\":{\"regionCode\":\"6100\",\"regionName\":\"陕西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6200\":{\"regionCode\":\"6200\",\"regionName\":\"甘肃省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6300\":{\"regionCode\":\"6300\",\"regionName\":\"青海省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6400\":{\"regionCode\":\"6400\",\"regionName\":\"宁夏回族自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6500\":{\"regionCode\":\"6500\",\"regionName\":\"新疆维吾尔自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}}}"

    //生产云测环境
    const val CloudTestData =
        "{\"1100\":{\"regionCode\":\"1100\",\"regionName\":\"北京市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1200\":{\"regionCode\":\"1200\",\"regionName\":\"天津市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1300\":{\"regionCode\":\"1300\",\"regionName\":\"河北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1400\":{\"regionCode\":\"1400\",\"regionName\":\"山西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1500\":{\"regionCode\":\"1500\",\"regionName\":\"内蒙古自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2100\":{\"regionCode\":\"2100\",\"regionName\":\"辽宁省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2102\":{\"regionCode\":\"2102\",\"regionName\":\"大连市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2200\":{\"regionCode\":\"2200\",\"regionName\":\"吉林省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2300\":{\"regionCode\":\"2300\",\"regionName\":\"黑龙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3100\":{\"regionCode\":\"3100\",\"regionName\":\"上海市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3200\":{\"regionCode\":\"3200\",\"regionName\":\"江苏省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3300\":{\"regionCode\":\"3300\",\"regionName\":\"浙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3302\":{\"regionCode\":\"3302\",\"regionName\":\"宁波市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3400\":{\"regionCode\":\"3400\",\"regionName\":\"安徽省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3500\":{\"regionCode\":\"3500\",\"regionName\":\"福建省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3502\":{\"regionCode\":\"3502\",\"regionName\":\"厦门市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3600\":{\"regionCode\":\"3600\",\"regionName\":\"江西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3700\":{\"regionCode\":\"3700\",\"regionName\":\"山东省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3702\":{\"regionCode\":\"3702\",\"regionName\":\"青岛市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4100\":{\"regionCode\":\"4100\",\"regionName\":\"河南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4200\":{\"regionCode\":\"4200\",\"regionName\":\"湖北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4300\":{\"regionCode\":\"4300\",\"regionName\":\"湖南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4400\":{\"regionCode\":\"4400\",\"regionName\":\"广东省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4403\":{\"regionCode\":\"4403\",\"regionName\":\"深圳市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4500\":{\"regionCode\":\"4500\",\"regionName\":\"广西壮族自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4600\":{\"regionCode\":\"4600\",\"regionName\":\"海南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5000\":{\"regionCode\":\"5000\",\"regionName\":\"重庆市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5100\":{\"regionCode\":\"5100\",\"regionName\":\"四川省\",\"isOnline\":\"Y\",\"config\":{\"url\":\"https://dtax99.sichuan.chinatax.gov.cn:5300\",\"recordUrl\":\"https://dtax99.sichuan.chinatax.gov.cn:5300\"}},\"5200\":{\"regionCode\":\"5200\",\"regionName\":\"贵州省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5300\":{\"regionCode\":\"5300\",\"regionName\":\"云南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5400\":{\"regionCode\":\"5400\",\"regionName\":\"西藏自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6100\":{\"regionCode\":\"6100\",\"regionName\":\"陕西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6200\":{\"regionCode\":\"6200\",\"regionName\":\"甘肃省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6300\":{\"regionCode\":\"6300\",\"regionName\":\"青海省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6400\":{\"regionCode\":\"6400\",\"regionName\":\"宁夏回族自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6500\":{\"regionCode\":\"6500\",\"regionName\":\"新疆维吾尔自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}}}"

    // 内部测试环境数据
    const val InnerTestData = "{\"1100\":{\"regionCode\":\"1100\",\"regionName\":\"北京市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1200\":{\"regionCode\":\"1200\",\"regionName\":\"天津市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1300\":{\"regionCode\":\"1300\",\"regionName\":\"河北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1400\":{\"regionCode\":\"1400\",\"regionName\":\"山西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"1500\":{\"regionCode\":\"1500\",\"regionName\":\"内蒙古自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2100\":{\"regionCode\":\"2100\",\"regionName\":\"辽宁省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2102\":{\"regionCode\":\"2102\",\"regionName\":\"大连市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2200\":{\"regionCode\":\"2200\",\"regionName\":\"吉林省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"2300\":{\"regionCode\":\"2300\",\"regionName\":\"黑龙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3100\":{\"regionCode\":\"3100\",\"regionName\":\"上海市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3200\":{\"regionCode\":\"3200\",\"regionName\":\"江苏省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3300\":{\"regionCode\":\"3300\",\"regionName\":\"浙江省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3302\":{\"regionCode\":\"3302\",\"regionName\":\"宁波市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3400\":{\"regionCode\":\"3400\",\"regionName\":\"安徽省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3500\":{\"regionCode\":\"3500\",\"regionName\":\"福建省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3502\":{\"regionCode\":\"3502\",\"regionName\":\"厦门市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3600\":{\"regionCode\":\"3600\",\"regionName\":\"江西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3700\":{\"regionCode\":\"3700\",\"regionName\":\"山东省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"3702\":{\"regionCode\":\"3702\",\"regionName\":\"青岛市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4100\":{\"regionCode\":\"4100\",\"regionName\":\"河南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4200\":{\"regionCode\":\"4200\",\"regionName\":\"湖北省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4300\":{\"regionCode\":\"4300\",\"regionName\":\"湖南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4400\":{\"regionCode\":\"4400\",\"regionName\":\"广东省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4403\":{\"regionCode\":\"4403\",\"regionName\":\"深圳市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4500\":{\"regionCode\":\"4500\",\"regionName\":\"广西壮族自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"4600\":{\"regionCode\":\"4600\",\"regionName\":\"海南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5000\":{\"regionCode\":\"5000\",\"regionName\":\"重庆市\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5100\":{\"regionCode\":\"5100\",\"regionName\":\"四川省\",\"isOnline\":\"Y\",\"config\":{\"url\":\"http://dzswjapp.mhnsrdh5.jcsj.tax.cn\",\"recordUrl\":\"http://dzswj.xwcjsjjsctrlnsrd.jcsj.tax.cn\"}},\"5200\":{\"regionCode\":\"5200\",\"regionName\":\"贵州省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5300\":{\"regionCode\":\"5300\",\"regionName\":\"云南省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"5400\":{\"regionCode\":\"5400\",\"regionName\":\"西藏自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6100\":{\"regionCode\":\"6100\",\"regionName\":\"陕西省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6200\":{\"regionCode\":\"6200\",\"regionName\":\"甘肃省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6300\":{\"regionCode\":\"6300\",\"regionName\":\"青海省\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6400\":{\"regionCode\":\"6400\",\"regionName\":\"宁夏回族自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}},\"6500\":{\"regionCode\":\"6500\",\"regionName\":\"新疆维吾尔自治区\",\"isOnline\":\"N\",\"config\":{\"url\":\"\",\"recordUrl\":\"\"}}}"


    /**
     * Returns the stored table for the flavor when one exists, otherwise the compiled one. For
     * example, with flavor "pre" and nothing stored yet, the method returns PreData; after a
     * successful getNetDataByFlavor("pre") it returns the downloaded Result text instead. The text
     * is not parsed here, so callers receive whatever JSON was stored and must handle parsing
     * themselves.
     */
    fun getDataByFlavor(flavor: String): String {
        // Reads with the same key pattern and the same third argument that getNetDataByFlavor uses
        // when it writes, so the two calls stay paired.
        val data = DataStorageUtils.getString(
            "LocationInfoDisk_$flavor",
            "",
            "middleware",
        )
        // The ?. operator and the comparison with true treat a null result and an empty string
        // alike, so either case falls through to the compiled table instead of being returned.
        if (data?.isNotEmpty() == true) {
            return data
        }
        // Reached when no usable copy has been stored for this flavor, for instance before any
        // getNetDataByFlavor request for it has succeeded.
        return getLocalDataByFlavor(flavor)
    }

    /**
     * Maps a flavor string to one of the four compiled tables without touching storage. The
     * recognised values are "innerTest", "pre", "prod" and "cloudTest", compared case-sensitively;
     * any other value, such as "Prod" or "debug", keeps the initial ProdData.
     */
    fun getLocalDataByFlavor(flavor: String): String {
        // Starting from ProdData makes production the default for unrecognised flavors, so the
        // "prod" branch below leaves the value as it already was.
        var data = ProdData;
        // In Kotlin, == on strings compares their contents, so a flavor built at runtime matches
        // as long as its characters are equal.
        if (flavor == "innerTest") {
            data = InnerTestData;
        } else if (flavor == "pre") {
            data = PreData;
        } else if (flavor == "prod") {
            data = ProdData;
        } else if (flavor == "cloudTest") {
            data = CloudTestData;
        }

        return data;
    }

    /**
     * Requests the current region table from the network for one flavor and stores it for later
     * getDataByFlavor calls. It returns at once with no result and reports the outcome only
     * through LogUtil. The flavor only selects the storage key: the request address comes from
     * LocationInfoUtils, not from the flavor, so calling this for several flavors requests the
     * same path each time and stores each reply under that flavor's own key.
     */
    fun getNetDataByFlavor(flavor: String) {
        // The returned string is used as the base address, and the fixed path beginning with /app
        // is appended to it below; a base ending in a slash would therefore produce a double slash
        // in the request.
        val randomUrlFromOnlineRegion = LocationInfoUtils.getRandomUrlFromOnlineRegion()
        // Logged at error level under the tag "TAG", so the chosen base appears in logs even when
        // no request follows.
        LogUtil.e("TAG", randomUrlFromOnlineRegion)

        // An empty base means no request is made at all, leaving any stored table and the compiled
        // fallback untouched.
        if (randomUrlFromOnlineRegion.isNotEmpty()) {
            // The body arrives as a plain string through StringParser and is parsed by hand below.
            // The subscription result is not kept, so the request cannot be cancelled from here
            // and runs until it succeeds or fails.
            GTHttp.get("$randomUrlFromOnlineRegion/app/appvcs/api/appvcs/getOpenArea")
                .asParser(StringParser())
                .compose(ioToMain())
                .subscribe(
                    { s: String ->

                        val jsonObject = JSONObject(s)
                        // The reply must be an object whose Response.Data holds a boolean Success.
                        // With org.json, getJSONObject and getBoolean throw JSONException when a
                        // key is missing or has the wrong type, so the rest of this lambda is
                        // skipped and nothing is stored.
                        val success = jsonObject
                            .getJSONObject("Response")
                            .getJSONObject("Data")
                            .getBoolean("Success")
                        // Example: a reply of
                        // {"Response":{"Data":{"Success":true,"Result":"{...}"}}} reaches the
                        // storage step, while "Success":false skips straight to the log line and
                        // keeps the stored table as it was.
                        if (success) {
                            // Result is read as a string, so the region table travels as JSON text
                            // embedded inside the outer reply and is stored in exactly that form.
                            val result =
                                jsonObject
                                    .getJSONObject("Response")
                                    .getJSONObject("Data")
                                    .getString("Result")
                            // Checks Result before it replaces the stored copy, because
                            // getDataByFlavor hands stored text to callers without checking it.
                            // Only text that parses as a JSON object counts. A Result of "{}"
                            // passes and is stored, so later reads return an empty table rather
                            // than the compiled one. "[]" or plain words make the JSONObject
                            // constructor throw, and nothing is written.
                            var isJson = false
                            try {
                                // The parsed object is discarded; the constructor is called only
                                // to see whether it throws.
                                JSONObject(result)
                                isJson = true
                            } catch (e: Exception) {
                                // Any exception, not only JSONException, is treated as "not JSON",
                                // so a bad Result never ends the callback at this point.
                                isJson = false
                            }

                            // Writing under "LocationInfoDisk_$flavor" replaces the previous copy.
                            // From then on, getDataByFlavor for this flavor returns this text
                            // instead of the compiled constant.
                            if (isJson) {
                                DataStorageUtils.putString(
                                    "LocationInfoDisk_$flavor",
                                    result,
                                    "middleware",
                                )
                            }
                        }
                        // Logs the whole raw reply at error level whether or not Success was true
                        // or the Result was stored, so this line alone does not show that storage
                        // happened.
                        LogUtil.e("TAG", "请求成功$s")
                    },
                    { throwable: Throwable? ->
                        LogUtil.e("TAG", "请求失败$throwable")
                    }
                )
        }
    }
}
