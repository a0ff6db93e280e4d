<?php
// Stand-in for the app's PHP backend, which can't be had: a router for PHP's built-in server that
// answers each endpoint the app posts to (by the name after the last '/', with or without ".php")
// over SQLite, and serves the uploaded files. Its database and files live in the folder that
// ATTENDANCE_DATA names (default: data/ beside this folder), made from schema.sql and seed.sql.
// Start: php -S 127.0.0.1:8080 stubs/router.php
$data = getenv('ATTENDANCE_DATA') ?: dirname(__DIR__) . '/data';
$folders = ['noticeimages', 'syllabuspdf', 'resultspdf', 'studymaterialpdf', 'classttpdf', 'examdetailspdf'];
$path = urldecode(parse_url($_SERVER['REQUEST_URI'], PHP_URL_PATH));

if (preg_match('#/(' . implode('|', $folders) . ')/([^/]+)$#', $path, $m)) {
    $file = "$data/$m[1]/$m[2]";
    if (!is_file($file)) {
        http_response_code(404);
        exit;
    }
    header('Content-Type: ' . ($m[1] == 'noticeimages' ? 'image/jpeg' : 'application/pdf'));
    readfile($file);
    exit;
}

$fresh = !is_file("$data/attendance.db");
foreach ($folders as $folder) {
    @mkdir("$data/$folder", 0777, true);
}
$db = new PDO("sqlite:$data/attendance.db", null, null, [PDO::ATTR_ERRMODE => PDO::ERRMODE_EXCEPTION,
    PDO::ATTR_DEFAULT_FETCH_MODE => PDO::FETCH_ASSOC, PDO::ATTR_STRINGIFY_FETCHES => true]);
if ($fresh) {
    $db->exec(file_get_contents(__DIR__ . '/schema.sql'));
    $db->exec(file_get_contents(__DIR__ . '/seed.sql'));
    foreach (rows('SELECT Classtt_Filename AS f FROM classtt') as $r) {
        copy(__DIR__ . '/placeholder.pdf', "$data/classttpdf/$r[f]");
    }
    foreach (rows('SELECT ExamDetails_Filename AS f FROM examdetails') as $r) {
        copy(__DIR__ . '/placeholder.pdf', "$data/examdetailspdf/$r[f]");
    }
}

function rows($sql, $args = [])
{
    global $db;
    $st = $db->prepare($sql);
    $st->execute($args);
    return $st->fetchAll();
}

function one($sql, $args = [])
{
    $r = rows($sql, $args);
    return $r ? $r[0] : null;
}

function run($sql, $args = [])
{
    global $db;
    $st = $db->prepare($sql);
    $st->execute($args);
    return $st->rowCount();
}

// A posted field, trimmed; null when it was not posted at all (the admin lists post no filter).
function p($name)
{
    return isset($_POST[$name]) ? trim($_POST[$name]) : null;
}

function reply($rows, $none = null)
{
    echo ($none !== null && !$rows) ? $none : json_encode($rows);
}

function dept($name)
{
    return one('SELECT * FROM depts WHERE dept_name = ?', [$name]);
}

// Splits "a-b-...-z" into its first $head parts, the middle (which may hold '-') and its last $tail parts.
function ends($text, $head, $tail)
{
    $parts = explode('-', (string)$text);
    if (count($parts) < $head + $tail + 1) {
        return null;
    }
    return [array_slice($parts, 0, $head), implode('-', array_slice($parts, $head, count($parts) - $head - $tail)),
        array_slice($parts, count($parts) - $tail)];
}

// Saves the uploaded 'pdf' under $folder and returns its file name.
function upload($folder)
{
    global $data;
    if (!isset($_FILES['pdf']) || $_FILES['pdf']['error'] != UPLOAD_ERR_OK) {
        return null;
    }
    $name = uniqid() . '_' . preg_replace('/[^A-Za-z0-9._-]/', '_', basename($_FILES['pdf']['name']));
    move_uploaded_file($_FILES['pdf']['tmp_name'], "$data/$folder/$name");
    return $name;
}

// The filter is optional: posted, it must match; not posted, every row comes back.
function filtered($sql, $column, $value, $order)
{
    return rows("$sql WHERE (? IS NULL OR $column = ?) ORDER BY $order", [$value, $value]);
}

$name = preg_replace('/\.php$/', '', basename($path));
switch ($name) {
    case 'users_newuser':
        if (one('SELECT 1 FROM users WHERE User_Name = ?', [p('User_Name')])) {
            echo 'User Name already taken!';
        } else {
            run('INSERT INTO users (User_Name, User_Type, User_Mob, User_URN, User_Email, User_Password) VALUES (?, ?, ?, ?, ?, ?)',
                [p('User_Name'), p('User_Type'), p('User_Mob'), p('User_URN'), p('User_Email'), p('User_Password')]);
            echo 'Success! You can login now.';
        }
        break;
    case 'users_login':
        reply(rows('SELECT User_Name, User_Type, User_Mob, User_URN FROM users WHERE User_Name = ? AND User_Password = ?',
            [p('User_Name'), p('User_Password')]), 'NRF');
        break;
    case 'changepassword':
        echo run('UPDATE users SET User_Password = ? WHERE User_Name = ? AND User_Password = ?', [p('nup'), p('un'), p('oup')])
            ? 'Password changed successfully' : 'Wrong user name or old password!';
        break;
    case 'student_getstudentbyurn':
        reply(rows('SELECT c.Class_Dept_ID, c.dept_name, c.Class_ID, c.Class_Academic_Year, c.Class_Studying_Year,
            c.Class_Semister_ID, c.Class_Division, s.Student_Name, s.Student_ID
            FROM students s JOIN class_labels c ON c.Class_ID = s.Student_Class_ID WHERE s.Student_URN = ?', [p('Student_URN')]), 'NRF');
        break;
    case 'teacher_getteacherinfo':
        reply(rows('SELECT Teacher_ID, Teacher_Name, Teacher_Email, Teacher_Mobno, Teacher_Dept FROM teachers WHERE Teacher_Mobno = ?',
            [p('Teacher_MobNo')]), 'false');
        break;
    case 'teacher_getdeptteachers':
        reply(rows('SELECT Teacher_ID, Teacher_Name FROM teachers t JOIN depts d ON d.Dept_ID = t.Teacher_Dept WHERE d.dept_name = ?',
            [p('dept')]));
        break;
    case 'teacher_getallteachers':
        reply(rows('SELECT Teacher_ID, Teacher_Name, dept_name FROM teachers t JOIN depts d ON d.Dept_ID = t.Teacher_Dept ORDER BY Teacher_ID'));
        break;
    case 'dept_getalldepts':
        reply(rows('SELECT Dept_ID, dept_name FROM depts ORDER BY Dept_ID'));
        break;
    case 'dept_add':
        if (!p('Dept_Name') || dept(p('Dept_Name'))) {
            echo 'Department name is empty or exists already!';
        } else {
            run('INSERT INTO depts (dept_name) VALUES (?)', [p('Dept_Name')]);
            echo 'Department added successfully';
        }
        break;
    case 'hod_add':
        $d = dept(p('Hod_Dept'));
        if (!$d) {
            echo 'Unknown department!';
        } else {
            run('INSERT INTO hods (Hod_Name, Hod_Mobno, Hod_Email, Hod_Dept) VALUES (?, ?, ?, ?)',
                [p('Hod_Name'), p('Hod_Mobno'), p('Hod_Email'), $d['Dept_ID']]);
            echo 'HOD added successfully';
        }
        break;
    case 'hod_getallhod':
        reply(rows('SELECT Hod_Name, Hod_Email, dept_name FROM hods h JOIN depts d ON d.Dept_ID = h.Hod_Dept ORDER BY Hod_ID'), 'NRF');
        break;
    case 'classes_getallclasses':
        reply(rows('SELECT Class_ID, Class_Dept_ID, Class_Academic_Year, Class_Semister_ID, dept_name, Class_Studying_Year,
            Class_Division FROM class_labels ORDER BY Class_ID'));
        break;
    case 'classes_getyclasses':
        reply(rows('SELECT DISTINCT Class_Academic_Year, Class_Semister_ID, dept_name, Class_Studying_Year FROM class_labels ORDER BY ylabel'));
        break;
    case 'student_newstudent':
        $c = one('SELECT Class_ID FROM classes WHERE Class_ID = ?', [p('Student_Class_ID')]);
        if (!$c) {
            echo 'Unknown class!';
        } elseif (one('SELECT 1 FROM students WHERE Student_URN = ?', [p('Student_URN')])) {
            echo 'This URN is added already!';
        } else {
            run('INSERT INTO students (Student_Name, Student_MobNo, Student_Email, Student_ParentName, Student_ParentMobNo,
                Student_ResAddress, Student_DOB, Student_URN, Student_Class_ID) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)',
                [p('Student_Name'), p('Student_MobNo'), p('Student_Email'), p('Student_ParentName'), p('Student_ParentMobNo'),
                    p('Student_ResAddress'), p('Student_DOB'), p('Student_URN'), $c['Class_ID']]);
            echo 'Student added successfully';
        }
        break;
    case 'student_getallstudents':
        reply(rows('SELECT s.Student_ID, s.Student_Name, s.Student_URN, c.Class_ID, c.Class_Academic_Year, c.Class_Semister_ID,
            c.dept_name, c.Class_Studying_Year, c.Class_Division FROM students s JOIN class_labels c ON c.Class_ID = s.Student_Class_ID
            ORDER BY s.Student_ID'));
        break;
    case 'student_getclassstudents':
        reply(rows('SELECT Student_ID, Student_Name FROM students WHERE Student_Class_ID = ? ORDER BY Student_ID', [p('Class_ID')]));
        break;
    case 'subject_newsubject':
        if (!one('SELECT 1 FROM classes WHERE Class_ID = ?', [p('Sub_Class')])
            || !one('SELECT 1 FROM teachers WHERE Teacher_ID = ?', [p('Sub_Teacher')])) {
            echo 'Unknown class or teacher!';
        } else {
            run('INSERT INTO subjects (sub_name, Sub_Class, Sub_Teacher, Sub_fTime, Sub_tTime, Sub_Weekday) VALUES (?, ?, ?, ?, ?, ?)',
                [p('Sub_Name'), p('Sub_Class'), p('Sub_Teacher'), p('Sub_fTime'), p('Sub_tTime'), p('Sub_Weekday')]);
            echo 'Subject added successfully';
        }
        break;
    case 'subjects_getclasssubjects':
        reply(filtered('SELECT s.sub_id, s.sub_name, s.Sub_fTime, s.Sub_tTime, s.Sub_Weekday, t.Teacher_Name, c.Class_ID,
            c.Class_Academic_Year, c.Class_Semister_ID, c.dept_name, c.Class_Studying_Year, c.Class_Division
            FROM subjects s JOIN class_labels c ON c.Class_ID = s.Sub_Class JOIN teachers t ON t.Teacher_ID = s.Sub_Teacher',
            'c.Class_ID', p('Student_Class_ID'), 's.sub_id'));
        break;
    case 'attendance_add':
        $marks = json_decode((string)p('att_data'), true);
        if (!p('att_tbl_name') || !p('att_date') || !is_array($marks) || !$marks) {
            echo 'No attendance to save!';
            break;
        }
        $db->beginTransaction();
        run('DELETE FROM attendance WHERE att_tbl_name = ? AND att_date = ?', [p('att_tbl_name'), p('att_date')]);
        foreach ($marks as $mark) {
            run('INSERT INTO attendance (att_tbl_name, att_date, std_id, att_status) VALUES (?, ?, ?, ?)',
                [p('att_tbl_name'), p('att_date'), $mark['std_id'], $mark['att_status']]);
        }
        $db->commit();
        echo 'Attendance saved successfully';
        break;
    case 'attendance_checkclassattstatus':
        reply(rows('SELECT s.Student_Name, a.att_status, a.att_id, a.std_id FROM attendance a JOIN students s ON s.Student_ID = a.std_id
            WHERE a.att_tbl_name = ? AND a.att_date = ? ORDER BY s.Student_ID', [p('att_tbl_name'), p('att_date')]), 'NRF');
        break;
    case 'attendance_getstdattendance':
        reply(rows('SELECT att_date, att_status, att_id, std_id FROM attendance WHERE att_tbl_name = ? AND std_id = ? ORDER BY att_date',
            [p('att_tbl_name'), p('std_id')]), 'NRF');
        break;
    case 'attendance_getclassreport':
        reply(rows("SELECT s.Student_Name, COUNT(*) AS total, SUM(a.att_status = 'P') AS present, SUM(a.att_status = 'A') AS absent
            FROM attendance a JOIN students s ON s.Student_ID = a.std_id WHERE a.att_tbl_name = ? GROUP BY a.std_id ORDER BY a.std_id",
            [p('att_tbl_name')]), 'NRF');
        break;
    case 'fees_addfees':
        $d = dept(p('Fees_dept'));
        if (!$d || !p('Fees_ay') || !p('Fees_sy') || !is_numeric(p('Fees_amt'))) {
            echo 'Fill in year, department, studying year and amount!';
        } else {
            run('INSERT INTO fees (Fees_Academic_Year, Fees_Dept, Fees_Studying_Year, Fees_Amount) VALUES (?, ?, ?, ?)',
                [p('Fees_ay'), $d['Dept_ID'], p('Fees_sy'), p('Fees_amt')]);
            echo 'Fees added successfully';
        }
        break;
    case 'fees_getallfees':
        reply(rows('SELECT Fees_Academic_Year, dept_name, Fees_Studying_Year, Fees_Amount FROM fees f JOIN depts d ON d.Dept_ID = f.Fees_Dept
            ORDER BY Fees_ID'));
        break;
    case 'notice_newnotice':
        $image = base64_decode((string)p('Notice_Image'), false);
        if (!dept(p('Notice_Dept')) || !$image) {
            echo 'Unknown department or no image!';
        } else {
            $file = uniqid('notice_') . '.jpg';
            file_put_contents("$data/noticeimages/$file", $image);
            run('INSERT INTO notices (Notice_Title, Notice_Text, Notice_PublishDate, Notice_PublisherName, Notice_Image, Notice_Dept,
                Notice_ArchiveDate) VALUES (?, ?, ?, ?, ?, ?, ?)', [p('Notice_Title'), p('Notice_Text'), p('Notice_PublishDate'),
                p('Notice_PublisherName'), $file, p('Notice_Dept'), p('Notice_ArchiveDate')]);
            echo 'Notice published successfully';
        }
        break;
    case 'notice_getallnotice':
        reply(filtered('SELECT Notice_Title, Notice_Text, Notice_PublishDate, Notice_PublisherName, Notice_Image, Notice_Dept FROM notices',
            'Notice_Dept', p('Notice_ID'), 'Notice_ID DESC'));
        break;
    case 'syllabus_addsyllabus':
        // finfo: year label-subject
        $f = ends(p('finfo'), 0, 1);
        $c = $f ? one('SELECT * FROM class_labels WHERE ylabel = ?', [$f[1]]) : null;
        $file = $c ? upload('syllabuspdf') : null;
        if (!$file) {
            echo 'Unknown class or no file!';
        } else {
            run('INSERT INTO syllabus (Syllabus_YLabel, Syllabus_Dept, Syllabus_Syear, Syllabus_Subject, Syllabus_File_Name) VALUES (?, ?, ?, ?, ?)',
                [$c['ylabel'], $c['Class_Dept_ID'], $c['Class_Studying_Year'], $f[2][0], $file]);
            echo 'Syllabus uploaded successfully';
        }
        break;
    case 'syllabus_getbyclass':
        reply(filtered('SELECT Syllabus_Subject, dept_name, Syllabus_Syear, Syllabus_File_Name FROM syllabus s
            JOIN depts d ON d.Dept_ID = s.Syllabus_Dept', 'Syllabus_YLabel', p('classinfo'), 'Syllabus_ID'));
        break;
    case 'results_insert':
        // finfo: year label-category-title
        $f = ends(p('finfo'), 0, 2);
        $c = $f ? one('SELECT * FROM class_labels WHERE ylabel = ?', [$f[1]]) : null;
        $file = $c ? upload('resultspdf') : null;
        if (!$file) {
            echo 'Unknown class or no file!';
        } else {
            run('INSERT INTO results (Results_YLabel, Results_Category, Results_Dept, Results_Syear, Results_Title, Results_Filename)
                VALUES (?, ?, ?, ?, ?, ?)', [$c['ylabel'], $f[2][0], $c['Class_Dept_ID'], $c['Class_Studying_Year'], $f[2][1], $file]);
            echo 'Results uploaded successfully';
        }
        break;
    case 'results_getbycat':
    case 'examdetails_getbycat':
        // classinfo: year label-category
        $t = $name == 'results_getbycat' ? 'Results' : 'ExamDetails';
        $f = ends(p('classinfo'), 0, 1);
        $r = rows("SELECT {$t}_Title, dept_name, {$t}_Syear, {$t}_Filename FROM " . strtolower($t) . " x
            JOIN depts d ON d.Dept_ID = x.{$t}_Dept WHERE ? IS NULL OR ({$t}_YLabel = ? AND {$t}_Category = ?) ORDER BY {$t}_ID",
            [p('classinfo'), $f[1] ?? null, $f[2][0] ?? null]);
        reply($r, $t == 'Results' ? 'NRF' : null);
        break;
    case 'classtt_getclasstt':
        reply(filtered('SELECT Classtt_Title, dept_name, Class_Studying_Year, Class_Division, Classtt_Filename FROM classtt t
            JOIN class_labels c ON c.Class_ID = t.Classtt_Class', 'c.label', p('classinfo'), 'Classtt_ID'));
        break;
    case 'studymaterial_add':
        // finfo: title-subject-class label-publisher
        $f = ends(p('finfo'), 2, 1);
        $c = $f ? one('SELECT * FROM class_labels WHERE label = ?', [$f[1]]) : null;
        $file = $c ? upload('studymaterialpdf') : null;
        if (!$file) {
            echo 'Unknown class or no file!';
        } else {
            run('INSERT INTO studymaterial (Material_Title, Material_Subject, Material_Class, Material_PublishBy, Material_FileName)
                VALUES (?, ?, ?, ?, ?)', [$f[0][0], $f[0][1], $c['Class_ID'], $f[2][0], $file]);
            echo 'Study material uploaded successfully';
        }
        break;
    case 'studymaterial_getclassmaterial':
        reply(filtered('SELECT Material_Title, Material_Subject, Material_PublishBy, Material_FileName FROM studymaterial',
            'Material_Class', p('mat_class'), 'Material_ID'), 'No_Records_Found');
        break;
    case 'submitsuggetion':
        // No mail server here: the message is stored for the HOD's address.
        run('INSERT INTO suggestions (uemail, title, text, stdname, stddiv, stdsyear, stddept, username) VALUES (?, ?, ?, ?, ?, ?, ?, ?)',
            [p('uemail'), p('title'), p('text'), p('stdname'), p('stddiv'), p('stdsyear'), p('stddept'), p('username')]);
        echo 'Suggestion sent to ' . p('uemail');
        break;
    default:
        http_response_code(404);
        echo 'Unknown endpoint';
}
