package cn.calnotra.lib.httpinterface.sharespace.allsharefiles;

public class AllSpaceFileControl {
}
