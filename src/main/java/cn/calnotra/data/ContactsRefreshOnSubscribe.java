package cn.calnotra.data;

public class ContactsRefreshOnSubscribe {
}
