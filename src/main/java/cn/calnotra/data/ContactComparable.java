package cn.calnotra.data;

public class ContactComparable {
}
