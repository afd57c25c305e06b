/*
 * The client's user-interface texts (Vietnamese): labels, titles, messages and the menus the
 * screens build. Templates are filled by Utlis.replaceAll(template, value), which puts the value
 * in place of "#". Menu arrays have exactly as many entries as the id lists paired with them.
 */
package com.tgame.model;

import valvonix.AppBranding;

public class Caption {
    // Buttons and common words
    public static String close = "Đóng";
    public static String closeText = "Đóng";
    public static String confirm = "Xác nhận";
    public static String open = "Mở";
    public static String send = "Gửi";
    public static String sendFailed = "Lỗi gửi lệnh!";
    public static String give = "Tặng";
    public static String castSusano = "Susano";
    public static String susanoCooldown = "Susano hồi chiêu: # giây";
    public static String souls = "Linh hồn: #/10";
    public static String place = "Đặt vào";
    public static String buy = "Mua";
    public static String bag = "Hành trang";
    public static String equipment = "Trang bị";
    public static String result = "Kết quả";
    public static String panelTitle = "Nâng cấp";
    public static String inputTitle = "Nhập nội dung";
    public static String tabName = "Thông báo";
    public static String confirmText = "Bạn có chắc chắn muốn tiếp tục?";
    public static String waitingMessage = "Đang chờ máy chủ...";

    // Currencies: silverNames/silverCurrencyNames are bạc then bạc khóa, goldNames/goldCurrencyNames
    // vàng then vàng khóa; currencyNames follows the buy types 0-4.
    public static String[] silverNames = {"Bạc", "Bạc khóa"};
    public static String[] goldNames = {"Vàng", "Vàng khóa"};
    public static String[] silverCurrencyNames = {"Bạc", "Bạc khóa"};
    public static String[] goldCurrencyNames = {"Vàng", "Vàng khóa"};
    public static String[] currencyNames = {"Vàng", "Vàng khóa", "Bạc", "Bạc khóa", "Tinh thạch"};
    public static String actionPrefix = "Dùng";
    public static String currencyActionText = "Dùng";

    // Bag and item box
    public static String bagCount = "Đã dùng";
    public static String boxTitle = "Rương đồ";
    public static String boxActionText = "Sắp xếp";
    public static String boxActionConfirm = "Bạn có muốn sắp xếp rương đồ không?";
    public static String capacityLabel = "Sức chứa";

    // Give an item
    public static String giveItem = "Tặng vật phẩm";
    public static String[] infoLabels = {"Tên", "Cấp", "Bang", "Thành viên"};

    // Equipment promotion
    public static String promoteTitle = "Thăng cấp";
    public static String costLabel = "Chi phí:";
    public static String gemCostFormat = "# ngọc";
    public static String gemCostSuffix = " (không đủ sẽ dùng vàng)";
    public static String silverCostFormat = "# bạc";
    public static String missingMaterials = "Vui lòng đặt trang bị và nguyên liệu";

    // Buying
    public static String unitPrice = "Giá:";
    public static String quantity = "Số lượng:";
    public static String total = "Tổng:";
    public static String balance = "Đang có:";
    public static String notEnough = "Không đủ";

    // Lucky draw and titles
    public static String resetLabel = "Làm lại";
    public static String ticketLabel = "1 vé";
    public static String luckyDrawTitle = "Thử vận may";
    /** Item templates of titles are named titlePrefix + " " + title; their detail is the colour. */
    public static String titlePrefix = "Danh hiệu";

    // Notices and the HUD
    public static String noticeMarker = "Thư mới";
    public static String updatableNotice = "Tiến độ";
    public static String amountPrefix = "Nhận được";
    public static String repeatNotice = "Hành trang đã đầy";
    public static String noticeSeparator = " - còn ";
    public static String hoatDongMapWaitTime = "Bản đồ mở sau: ";
    public static String hoatDongWaitTime = "Bắt đầu sau: ";
    public static String hoatDongElapsed = "Thời gian: ";
    public static String hoatDongScore = "Điểm: ";
    public static String hoatDongPoints = "Điểm tích lũy: ";
    /** Indexed by rank - 1. */
    public static String[] rankNames = {"Thường", "Tinh anh", "Thủ lĩnh", "Đầu lĩnh", "Trùm", "Huyền thoại",
            "Thần thoại"};
    /** "#" is the rank needed. */
    public static String rankRequired = "Cần đạt cấp bậc # để dùng chức năng này";

    // Side menu header and confirmations
    public static String account = "Tài khoản: ";
    public static String characterName = "Nhân vật: ";
    public static String level = "Cấp ";
    public static String version = "Phiên bản ";
    public static String confirmDeleteData = "Xóa toàn bộ dữ liệu đã lưu?";
    public static String confirmLogout = "Bạn có muốn đăng xuất không?";
    public static String confirmExit = "Bạn có muốn thoát trò chơi không?";
    public static String checkingUpdate = "Đang kiểm tra cập nhật...";

    /** Side menu rows (LangLa_GameMenu), in the order of GameSrc.GAME_MENU's action codes. */
    public static String[] gameMenu = {"Tài khoản", "Nhập mã quà", "Xếp hạng", "Bạn bè", "Sự kiện", "Tiện ích",
            "Thành tựu", "Cài đặt", "Phím tắt", "Kiểm tra cập nhật", "Trang chủ", "Giới thiệu", "Xóa dữ liệu",
            "Đăng xuất", "Thoát"};
    /** The local function menu (MenuDialog from the HUD), in the order of GameSrc.LOCAL_MENU. */
    public static String[] localMenu = {"Cường hóa", "Đá quý", "Khảm ngọc", "Cơ bản", "Chế tạo", "Bí kíp",
            "Ấn thuật", "Hoạt động", "Thử thách", "Luyện tập", "Cao thủ", "Bảng vàng", "Nhập nội dung", "Dịch vụ",
            "Tính năng", "Tìm NPC sự kiện", "Sự kiện", "Lãnh địa", "Đại cao thủ", "Thú cưỡi", "Kho báu",
            "Hệ thống", "Làm mới", "Xác nhận thao tác", "Quà nạp", "Thông tin", "Thiết lập"};
    /** The menu of another character, in the order of GameSrc.PLAYER_MENU. */
    public static String[] playerMenu = {"Xem thông tin", "Kết bạn", "Nhắn riêng", "Danh sách", "Mời tổ đội",
            "Giao dịch", "Theo dõi", "Mời vào gia tộc", "Cừu sát", "Bỏ cừu sát", "Thách đấu"};

    // HUD buttons
    public static String hudAttack = "Đánh";
    public static String hudMenu = "Menu";
    public static String hudBag = "Túi đồ";
    public static String hudFunctions = "Chức năng";
    public static String hudToggle = "Ẩn/Hiện";

    // Login screen; loginMenu is in the order of ScreenLogin.LOGIN_MENU.
    public static String loginTitle = "Đăng nhập";
    public static String loginName = "Tên nhân vật:";
    public static String loginButton = "Vào game";
    public static String emptyName = "Vui lòng nhập tên nhân vật!";
    public static String[] loginMenu = {"Cài đặt", "Kiểm tra cập nhật", "Trang chủ", "Giới thiệu", "Xóa dữ liệu", "Thoát"};

    // Submenus of the local menu, each paired with its id list in MenuDialog.
    public static String[] rankTwoMenu = {"Cường hóa trang bị", "Chuyển cường hóa"};
    public static String[] rankOneMenu = {"Ghép đá", "Tách đá"};
    public static String[] rankThreeMenu = {"Khảm ngọc", "Tách ngọc"};
    public static String[] basicMenu = {"Cửa hàng", "Đổi vật phẩm", "Nhận quà"};
    public static String typeEightTitle = "Chế tạo";
    public static String[] typeEightMenu = {"Vũ khí", "Áo", "Quần", "Giày", "Trang sức"};
    public static String elementTitle = "Bí kíp";
    public static String[] elementMenu = {"Sơ cấp", "Trung cấp", "Cao cấp", "Thượng cấp", "Tối thượng"};
    public static String elementExtraTitle = "Ấn thuật";
    public static String[] elementExtraMenu = {"Ấn cấp 1", "Ấn cấp 2", "Ấn cấp 3", "Ấn cấp 4"};
    public static String[] rankFiveMenu = {"Thức tỉnh", "Tiến hóa", "Luyện ấn", "Luyện hồn", "Khai mở", "Đột phá",
            "Tu luyện", "Truyền công", "Hợp thể"};

    /** The game's name, shown in the side menu header. */
    public static String gameTitle() {
        return AppBranding.NAME;
    }
}
