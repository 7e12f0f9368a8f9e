package cn.calnotra.lib.httpinterface.sharespace.allsharefilepage;

public class AllSpaceFilePageControl {
}
